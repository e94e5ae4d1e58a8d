/*
 * Thin wrappers over android.util.Log that put one prefix on every tag, which lets all framework
 * output be filtered together; for example, d("Router", msg) logs under the tag "ipc_Router".
 */
package com.alibaba.ailabs.ipc.utils;

/**
 * The IPC framework's log, written to android.util.Log under an "ipc_" tag prefix.
 */
public final class Log {
    private static final String PREFIX = "ipc_";

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(PREFIX + tag, msg, tr);
    }
}
