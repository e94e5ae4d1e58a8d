/*
 * Describes one registered object in one of three forms, chosen by constructor: a binder, which
 * may be local or remote, a plain local object, or a content-provider uri. The type and isLocal
 * fields record which form it is. isLocalServer and isRemoteServer check that the form's payload
 * is usable: a non-null object, a non-empty uri or a live binder. They never both return true,
 * since each returns false for the other isLocal value. The retry count, local-process flag and
 * user data are only stored here for callers to set and read.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.utils.Consts;

public class RegisterInfo {
    private boolean isLocalProcess = false;
    /**
     * 注册对象的远程类型
     */
    private int type;
    private boolean isLocal = true;

    /**
     * 注册的对象
     */
    private Object server;

    /**
     * 注册aidl对象，通过远程类型包一层的对象
     */
    private IBinder binder;
    private int retryCount;

    private String uri;
    private String action;
    private String packageName;

    public IBinder getBinder() {
        return binder;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public Object getServer() {
        return server;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Unchecked cast chosen by the call site; a mismatched type throws ClassCastException in the
     * caller.
     */
    public <T> T getUserData() {
        return (T) userData;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isLocalProcess() {
        return isLocalProcess;
    }

    /**
     * A binder registration counts only while the binder is alive, so the result can change over
     * time without any setter being called. Unknown types give false.
     */
    public boolean isLocalServer() {
        if (!isLocal) {
            return false;
        } else if (type == Consts.TYPE_LOCAL_OBJECT) {
            return server != null;
        } else if (type == Consts.TYPE_CONTENT_PROVIDER) {
            return !TextUtils.isEmpty(uri);
        } else if (type == Consts.TYPE_BINDER) {
            return binder != null && binder.isBinderAlive();
        }
        return false;
    }

    /**
     * TYPE_LOCAL_OBJECT is not handled here and falls through to false. For example, new
     * RegisterInfo("") is remote, but its empty uri also gives false.
     */
    public boolean isRemoteServer() {
        if (isLocal) {
            return false;
        } else if (type == Consts.TYPE_CONTENT_PROVIDER) {
            return !TextUtils.isEmpty(uri);
        } else if (type == Consts.TYPE_BINDER) {
            return binder != null && binder.isBinderAlive();
        }
        return false;
    }

    public void setBinder(IBinder binder) {
        this.binder = binder;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setLocalProcess(boolean localProcess) {
        isLocalProcess = localProcess;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setServer(Object server) {
        this.server = server;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * 自定义数据
     */
    private Object userData;

    /**
     * 对象或者远程链接
     * @param binder 远程链接或者对象
     */
    public RegisterInfo(boolean local, IBinder binder) {
        // The binder is stored as given, even if null; validity is checked later by isLocalServer
        // or isRemoteServer.
        setType(Consts.TYPE_BINDER);
        setLocal(local);
        setBinder(binder);
    }

    /**
     * 本地对象
     * @param server 对象
     */
    public RegisterInfo(Object server) {
        setType(Consts.TYPE_LOCAL_OBJECT);
        setLocal(true);
        setServer(server);
    }

    /**
     * 远程uri
     * @param uri 远程uri
     */
    public RegisterInfo(String uri) {
        // Uri registrations always start as remote, so isLocalServer is false for them unless
        // setLocal(true) is called later.
        setLocal(false);
        setType(Consts.TYPE_CONTENT_PROVIDER);
        setUri(uri);
    }

    @Override
    public String toString() {
        return "RegisterInfo{" +
                "isLocalProcess=" + isLocalProcess +
                ", type=" + type +
                ", isLocal=" + isLocal +
                ", server=" + server +
                ", binder=" + binder +
                ", uri='" + uri + '\'' +
                '}';
    }
}
