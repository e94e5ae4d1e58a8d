// Stand-in for com.taobao.aranger.exception.IPCException of Taobao's ARanger IPC library, which is
// not on Maven Central.
package com.taobao.aranger.exception;

public class IPCException extends Exception {
    private final int errorCode;

    public IPCException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public IPCException(String message) {
        this(0, message);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
