/*
 * Looks up a remote server's binder by its name.
 */
package com.alibaba.ailabs.ipc.remote;

import android.os.IBinder;

public interface IRemoteMgr {
    IBinder getRemoteServer(String name);
}
