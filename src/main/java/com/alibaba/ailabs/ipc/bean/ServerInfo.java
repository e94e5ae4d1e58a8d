/*
 * Describes a server reachable in one of several ways chosen by type. Binder is the default, held
 * inside a BinderWrapper; the others are a content-provider uri or a service package plus action.
 * isAvailable decides readiness for each type. The two-argument setBinder replaces the binder
 * while keeping the BinderDeath in the user data matched to it. The old watcher is unlinked before
 * a new one is created for a live binder.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.server.MultiRouter;
import com.alibaba.ailabs.ipc.utils.Consts;

public class ServerInfo {
    /**
     * Binder is the default, so isAvailable tests the binder unless setType picks another form.
     */
    private int type = Consts.TYPE_BINDER;
    private String serverName;
    private BinderWrapper binder;
    private String uri;
    private String action;
    private String packageName;
    private Object userData;

    public String getAction() {
        return action;
    }

    public BinderWrapper getBinder() {
        return binder;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Unwraps the stored BinderWrapper and returns null when none is set.
     */
    public IBinder getRealBinder() {
        BinderWrapper wrapper = getBinder();
        return wrapper != null ? wrapper.getBinder() : null;
    }

    public String getServerName() {
        return serverName;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public <T> T getUserData() {
        return (T) userData;
    }

    /**
     * An empty server name fails for every type. Types not listed are treated as available once
     * named. For example, TYPE_SERVICE with a package but an empty action gives false.
     */
    public boolean isAvailable() {
        if (TextUtils.isEmpty(serverName)) {
            return false;
        } else if (type == Consts.TYPE_BINDER) {
            return binder != null && binder.getBinder() != null && binder.getBinder().isBinderAlive();
        } else if (type == Consts.TYPE_CONTENT_PROVIDER) {
            return !TextUtils.isEmpty(uri);
        } else if (type == Consts.TYPE_SERVICE) {
            return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(action);
        } else {
            return true;
        }
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBinder(BinderWrapper binder) {
        this.binder = binder;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    @Override
    public String toString() {
        return "ServerInfo{" +
                "type=" + type +
                ", serverName='" + serverName + '\'' +
                ", binder=" + binder +
                ", uri='" + uri + '\'' +
                ", action='" + action + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }

    public void setBinder(MultiRouter multiRouter, IBinder binder) {
        // The old binder is taken from the wrapper, so it matches the one the stored watcher was
        // linked to.
        IBinder oldBinder = getRealBinder();
        BinderDeath oldData = getUserData();
        if (oldBinder != null && oldData != null) {
            oldData.unlinkToDeath(oldBinder);
        }

        // Cleared before the alive check, so passing null or a dead binder leaves no binder and no
        // watcher.
        setUserData(null);
        setBinder(null);
        if (binder != null && binder.isBinderAlive()) {
            // The watcher is tagged BINDER_DIED_REMOTE_SERVER with this record. It is stored along
            // with the wrapper before linkToDeath is called on the raw binder.
            BinderDeath bd = new BinderDeath(multiRouter, MultiRouter.BINDER_DIED_REMOTE_SERVER, this);
            setUserData(bd);
            setBinder(new BinderWrapper(binder));
            bd.linkToDeath(binder);
        }
    }
}
