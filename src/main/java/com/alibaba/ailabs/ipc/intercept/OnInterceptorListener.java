/*
 * Decides by server name whether a register, unregister or lookup goes ahead.
 */
package com.alibaba.ailabs.ipc.intercept;

public interface OnInterceptorListener {
    /**
     * type 0 register, 1 unregister, 2 getServer; true refuses the call.
     */
    boolean onInterceptor(int type, String serverName);
}
