/*
 * Callback that receives a server's name and its current binder.
 */
package com.alibaba.ailabs.ipc.conn;

import android.os.IBinder;

public interface ISvrConn {
    /**
     * binder is null or dead when the server went away.
     */
    void onServerStatusChange(String serverName, IBinder binder);
}
