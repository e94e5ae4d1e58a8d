/*
 * Registry behind MultiProvider that maps server names to binders and tracks one local router per
 * client process. Remote processes call registerRemoteServer, unregisterRemoteServer and getServer
 * through the IMultiRouter binder, and each request first goes to the provider's onInterceptor
 * with a type of 0, 1 or 2. registerLocalRouter stores a client's ILocalRouter binder by pid and
 * hands back this router's binder, and publish fans events out to those local routers. Both maps
 * are guarded by this object's monitor, and onDied drops entries whose binders died as long as
 * they were not replaced in the meantime.
 */
package com.alibaba.ailabs.ipc.server;

import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.ailabs.ipc.ILocalRouter;
import com.alibaba.ailabs.ipc.IMultiRouter;
import com.alibaba.ailabs.ipc.bean.BinderCursor;
import com.alibaba.ailabs.ipc.bean.BinderDeath;
import com.alibaba.ailabs.ipc.bean.BinderWrapper;
import com.alibaba.ailabs.ipc.bean.ClientInfo;
import com.alibaba.ailabs.ipc.bean.ServerInfo;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.utils.Consts;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public final class MultiRouter extends IMultiRouter.Stub implements BinderDeath.BinderDeathListener {
    /**
     * Flag values onDied receives, telling whether the dead binder was a client's local router or
     * a registered server.
     */
    public static final int BINDER_DIED_LOCAL_ROUTER = 0;
    public static final int BINDER_DIED_REMOTE_SERVER = 1;
    private static final String TAG = "MultiRouter";
    /**
     * Built once from this router's own binder and returned for every query, so all callers
     * receive the same cursor.
     */
    private final BinderCursor mCursor;
    private MultiRouters mMultiRouters;
    private MultiProvider mMultiProvider;
    /**
     * Keyed by pid, so a process that registers again replaces its earlier entry.
     */
    private final Map<Integer, ClientInfo> mClients = new ArrayMap<>();
    /**
     * Keyed by server name; the last registration of a name wins.
     */
    private final Map<String, ServerInfo> mServers = new HashMap<>();

    public MultiRouter(MultiProvider provider, MultiRouters routers, String host) {
        mCursor = new BinderCursor(asBinder());
        mMultiRouters = routers;
        mMultiProvider = provider;
    }

    private boolean onInterceptor(final int type, final String serverName) {
        // Type is 0 for register, 1 for unregister and 2 for getServer; true refuses the request.
        boolean interceptor = mMultiProvider.onInterceptor(type, serverName);
        if (interceptor) {
            int pid = Binder.getCallingPid();
            Log.e(TAG, "unregisterRemoteServer refuse, packageName = " + Utils.getProcessName(mMultiRouters.getContext(), pid) + ", serverName=" + serverName + ", pid = " + pid);
        }
        return interceptor;
    }

    public Cursor getCursor() {
        return mCursor;
    }

    @Override
    public IBinder getServer(String serverName) throws RemoteException {
        if (onInterceptor(2, serverName)) {
            Log.e(TAG, "getServer interceptor serverName = " + serverName + ",pid = " + Binder.getCallingPid());
            return null;
        }

        IBinder binder = null;
        ServerInfo serverInfo;
        // Only the map read and the liveness check run under the lock; the provider lookup below
        // makes a cross-process call and runs outside it.
        synchronized (this) {
            serverInfo = mServers.get(serverName);
            if (serverInfo == null) {
                Log.e(TAG, "getServer no server name = " + serverName + "multi router = " + this);
                return null;
            }
            BinderWrapper wrapper = serverInfo.getBinder();
            if (wrapper != null) {
                binder = wrapper.getBinder();
                if (binder.isBinderAlive()) {
                    return binder;
                }
            }
        }

        // type 1: the server is reached through a content provider uri
        if (serverInfo.getType() == Consts.TYPE_CONTENT_PROVIDER) {
            // A dead or missing binder for a provider-type server is fetched again from its uri
            // and, if alive, stored back on the ServerInfo so later calls find it directly.
            binder = Utils.getBinderFromProvider(mMultiRouters.getContext(), serverInfo.getUri());
            if (binder != null && binder.isBinderAlive()) {
                serverInfo.setBinder(this, binder);
            }
        }
        // Otherwise the binder from the stored wrapper or from the provider fetch is returned even
        // when it is not alive, or null when neither gave one.
        return binder;
    }

    /**
     * @param flag      为0表示client断开连接， 为1表示实现端断开连接。
     * @param clientObj 实现端断开连接时，为ServerInfo。
     */
    @Override
    public void onDied(int flag, Object clientObj) {
        switch (flag) {
            case BINDER_DIED_LOCAL_ROUTER:
                ClientInfo clientInfo = (ClientInfo) clientObj;
                synchronized (this) {
                    int pid = clientInfo.getPid();
                    ClientInfo registeredInfo = mClients.get(pid);
                    // The pid's entry is removed only if its own binder is dead, so a process that
                    // has already registered again with a fresh binder keeps its entry.
                    if (registeredInfo != null && !registeredInfo.getBinder().isBinderAlive()) {
                        registeredInfo.setDestroy(true);
                        mClients.remove(pid);
                        Log.e(TAG, "local router died, pid = " + pid + " packageName = " + clientInfo.getPackageName());
                    }
                }
                return;
            case BINDER_DIED_REMOTE_SERVER:
                ServerInfo serverInfo = (ServerInfo) clientObj;
                String serverName = serverInfo.getServerName();
                if (!serverInfo.isAvailable()) {
                    synchronized (this) {
                        ServerInfo registeredInfo = mServers.get(serverName);
                        // Identity check: after a re-registration the map holds a new ServerInfo,
                        // and the death of the replaced one must not remove it.
                        if (registeredInfo == serverInfo) {
                            mServers.remove(serverName);
                            Log.e(TAG, "died, remove serverName = " + serverName);
                        }
                    }
                }
                return;
        }
    }

    @Override
    public void publish(Event event) throws RemoteException {
        int pid = event.getPid();
        String packageName = event.getPackageName();
        synchronized (this) {
            for (Map.Entry<Integer, ClientInfo> entry : mClients.entrySet()) {
                ClientInfo clientInfo = entry.getValue();
                Log.d(TAG, "send clientInfo= " + clientInfo.toString() + ",event:" + event.toString());
                // Every live client gets the event except the sender, matched on both pid and
                // package. For an event from pid 100 and package a, a client with pid 100 and
                // package b still receives it.
                if (!clientInfo.isDestroy() && (pid != clientInfo.getPid() || !TextUtils.equals(packageName, clientInfo.getPackageName()))) {
                    try {
                        ILocalRouter.Stub.asInterface(clientInfo.getBinder()).onEvent(event);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e(TAG, "isDestroy" + clientInfo.isDestroy() + ", "
                        + "pid = " + clientInfo.getPid() + ", " +
                        "packageName" + clientInfo.getPackageName() + ", "
                        + "event pid= " + pid + ", "
                        + "event packageName = " + event.getPackageName());
                }
            }
        }
    }

    /**
     * 注册local router。
     *  @param pid         进程id
     * @param packageName 包名
     * @param localRouter local router的binder
     * @param bundle      预留参数
     */
    @Override
    public void registerLocalRouter(int pid, String packageName, IBinder localRouter, Bundle bundle) throws RemoteException {
        boolean alive = localRouter != null && localRouter.isBinderAlive();
        // An empty package name or a dead binder is refused with only a log line.
        if (TextUtils.isEmpty(packageName) || !alive) {
            Log.e(TAG, "register local router, pid = " + pid + ",packageName =" + packageName + ",localRouter isAlive = " + alive);
            return;
        }

        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setPackageName(packageName);
        clientInfo.setPid(pid);
        clientInfo.setDestroy(false);
        clientInfo.setBinder(this, localRouter);
        synchronized (this) {
            ClientInfo lastClientInfo = mClients.put(pid, clientInfo);
            if (lastClientInfo != null) {
                // The replaced entry for the same pid has its binder cleared.
                lastClientInfo.setBinder(this, null);
            }
        }
        try {
            // Outside the lock, the client is handed this router's binder so it can call back. A
            // failure here is logged, but the registration stays.
            ILocalRouter.Stub.asInterface(localRouter).onConnMultiRouter(asBinder());
            Log.i(TAG, " register multi->local server success packageName = " + clientInfo.getPackageName() + ", pid = " + clientInfo.getPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "register local router, clientInfo = " + clientInfo.toString());
    }

    public void registerRemoteServer(String serverName, IBinder iBinder) {
        try {
            // Local registration with no info Bundle, so the server is stored as a plain binder; a
            // RemoteException from the overload is swallowed.
            registerRemoteServer(serverName, iBinder, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterRemoteServer(String serverName) throws RemoteException {
        if (onInterceptor(1, serverName)) {
            Log.e(TAG, "unregisterRemoteServer interceptor serverName = " + serverName + ",pid = " + Binder.getCallingPid());
            return;
        }

        synchronized (this) {
            ServerInfo removedInfo = mServers.remove(serverName);
            if (removedInfo == null) {
                return;
            }
            // The removed entry's binder is cleared, then every live local router is told the name
            // is gone while the lock is held. Dead or destroyed clients are skipped and stay in
            // the map.
            removedInfo.setBinder(this, null);
            for (Map.Entry<Integer, ClientInfo> entry : mClients.entrySet()) {
                ClientInfo clientInfo = entry.getValue();
                IBinder localRouter = clientInfo.getBinder();
                if (clientInfo.isDestroy() || localRouter == null || !localRouter.isBinderAlive()) {
                    Log.e(TAG, "isDestroy" + clientInfo.isDestroy() + ", binder = " + localRouter + ",isBinderAlive = " + (localRouter != null && localRouter.isBinderAlive()));
                    continue;
                }

                try {
                    ILocalRouter.Stub.asInterface(localRouter).onUnregisterRemoteServer(serverName);
                    Log.i(TAG, " unregister remoute server packageName = " + clientInfo.getPackageName() + ", pid = " + clientInfo.getPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 注册远程服务。
     */
    @Override
    public void registerRemoteServer(String serverName, IBinder iBinder, Bundle info) throws RemoteException {
        if (onInterceptor(0, serverName)) {
            Log.e(TAG, "registerRemoteServer interceptor serverName = " + serverName + ",pid = " + Binder.getCallingPid());
            return;
        }

        ServerInfo serverInfo = new ServerInfo();
        serverInfo.setServerName(serverName);
        // Without an info Bundle, or without a type in it, the server counts as a plain binder.
        // The uri, or the package and action, are read only for the matching type.
        int type = Consts.TYPE_BINDER;
        if (info != null) {
            // type 1: provider uri, type 2: package name and action
            type = info.getInt(Consts.TYPE, Consts.TYPE_BINDER);
            if (type == Consts.TYPE_CONTENT_PROVIDER) {
                serverInfo.setUri(info.getString(Consts.URI, null));
            } else if (type == Consts.TYPE_SERVICE) {
                serverInfo.setPackageName(info.getString(Consts.PACKAGE_NAME, null));
                serverInfo.setAction(info.getString(Consts.ACTION, null));
            }
        }
        serverInfo.setType(type);
        serverInfo.setBinder(this, iBinder);
        // Only an entry that ServerInfo reports as available is stored; otherwise the request is
        // logged and dropped.
        if (serverInfo.isAvailable()) {
            synchronized (this) {
                ServerInfo lastServerInfo = mServers.put(serverInfo.getServerName(), serverInfo);
                if (lastServerInfo != null) {
                    // The old entry's binder is cleared, and the identity check in onDied keeps
                    // its later death from removing the new entry.
                    lastServerInfo.setBinder(this, null);
                    Log.e(TAG, "replace has serverInfo = " + serverInfo.toString());
                }
            }
            Log.e(TAG, "registerRemoteServer multi router = " + this + "serverInfo = " + serverInfo.toString());
        } else {
            Log.e(TAG, " fail serverInfo = " + serverInfo.toString());
        }
    }

    @Override
    public Bundle onCommu(int method, Bundle data) throws RemoteException {
        // Direct onCommu calls are not handled here and always return null.
        return null;
    }
}
