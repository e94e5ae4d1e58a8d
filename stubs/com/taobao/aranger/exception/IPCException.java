// Stand-in for com.taobao.aranger.exception.IPCException of Taobao's ARanger IPC library, which is
// not on Maven Central: a failed remote call.
package com.taobao.aranger.exception;

public class IPCException extends Exception {
    public IPCException(String message) {
        super(message);
    }
}
