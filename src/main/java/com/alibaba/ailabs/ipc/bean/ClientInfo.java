/*
 * Holds one client's record: package name, process id, a destroyed flag, the binder it registered
 * and a free user-data slot. The two-argument setBinder keeps the binder and the user data in
 * step. The user data holds the BinderDeath linked to the current binder, so a swap first unlinks
 * the old watcher, clears both fields, and links a new one only when the new binder is alive.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;

import com.alibaba.ailabs.ipc.server.MultiRouter;

public class ClientInfo {

    /**
     * 是否已销毁的标志
     */
    private boolean isDestroy;

    /**
     * 注册者包名
     */
    private String packageName;


    /**
     * 进程id
     */
    private int pid;


    /**
     * 被注册对象
     */
    private IBinder binder;

    public IBinder getBinder() {
        return binder;
    }

    /**
     * Private, so outside callers must use the two-argument overload, which keeps the death
     * watcher matched to the binder.
     */
    private void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    /**
     * Unchecked cast to whatever the call site expects, so a wrong target type fails there with
     * ClassCastException.
     */
    public <T> T getUserData() {
        return (T) userData;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public void setDestroy(boolean destroy) {
        isDestroy = destroy;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * 自定义对象
     */
    private Object userData;

    @Override
    public String toString() {
        return "ClientInfo{" +
                "packageName='" + this.packageName + '\'' +
                ", pid=" + this.pid +
                ", binder=" + this.binder +
                ", isDestroy=" + this.isDestroy +
                '}';
    }

    public void setBinder(MultiRouter multiRouter, IBinder binder) {
        IBinder oldBinder = getBinder();
        BinderDeath oldData = getUserData();
        if (oldBinder != null && oldData != null) {
            oldData.unlinkToDeath(oldBinder);
        }
        // Cleared before the alive check, so a null or dead binder leaves the record with neither
        // a binder nor a watcher.
        setUserData(null);
        setBinder(null);
        if (binder != null && binder.isBinderAlive()) {
            BinderDeath bd = new BinderDeath(multiRouter, MultiRouter.BINDER_DIED_LOCAL_ROUTER, this);
            bd.linkToDeath(binder);
            setUserData(bd);
            setBinder(binder);
        }
    }
}
