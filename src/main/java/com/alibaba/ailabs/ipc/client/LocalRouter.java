/*
 * Routes IPC for one process: it keeps a table of servers hosted in this process and a table of
 * remote servers, and turns a server name into a binder or a local object. It also holds a link to
 * a multi-router binder, fetched by uri, and keeps that link up. Changes to the multi-router link
 * are applied on a single "ipc_core" handler thread. getMultiRouter fetches a new router when the
 * cached one is dead, and setMultiRouter moves the death link, resets or schedules retries, and
 * re-registers this router. Remote servers owned by this process are pushed to the multi-router,
 * retried after a delay when that fails, and pushed again when onConnMultiRouter reports a new
 * router. Events go both to the in-process EventBus and through the multi-router, and server
 * status changes are reported to SvrConnMgr.
 */
package com.alibaba.ailabs.ipc.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.ILocalRouter;
import com.alibaba.ailabs.ipc.IMultiRouter;
import com.alibaba.ailabs.ipc.bean.BinderDeath;
import com.alibaba.ailabs.ipc.bean.RegisterInfo;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.conn.SvrConnMgr;
import com.alibaba.ailabs.ipc.event.Event;
import com.alibaba.ailabs.ipc.event.EventBus;
import com.alibaba.ailabs.ipc.event.IEventBus;
import com.alibaba.ailabs.ipc.event.OnEventListener;
import com.alibaba.ailabs.ipc.remote.IRemoteMgr;
import com.alibaba.ailabs.ipc.utils.Consts;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalRouter extends ILocalRouter.Stub implements IEventBus, BinderDeath.BinderDeathListener, IBinder.DeathRecipient, IRemoteMgr, Handler.Callback {

    /**
     * onDied receives this code back from the BinderDeath created in setServerBinder and matches
     * on it.
     */
    public final static int BINDER_DIED_REMOTE_SERVER = 1;
    /**
     * handleMessage treats this the same as MSG_RETRY_GET_CONTENT_PROVIDER: both just call
     * getMultiRouter.
     */
    private final static int MSG_GET_CONTENT_PROVIDER = 1;
    private final static int MSG_RETRY_REGISTER_SERVER = 2;
    private final static int MSG_RETRY_GET_CONTENT_PROVIDER = 3;
    private final static int MSG_RETRY_REGISTER = 4;
    private final static int MSG_UPDATA_MULTI_ROUTER = 5;
    private static final String TAG = "LocalRouter";
    private static final long CONTENT_PROVIDER_TIMEOUT = 2 * 1000;
    private final EventBus mEventBus = new EventBus();
    private String mUri;
    private Context mContext;

    /**
     * This handler runs on the shared ipc_core looper with this object as its callback, so
     * handleMessage and every posted runnable run one at a time on that thread.
     */
    private Handler mHandler;
    /**
     * The cached router, assigned only in setMultiRouter. Readers must still check that it is
     * alive, as getMultiRouter does.
     */
    private IMultiRouter mMultiRouter;
    /**
     * Reconnect attempt counter for the multi-router; setMultiRouter resets it to 0 once a live
     * router is set.
     */
    private int mRetryCount;
    private SvrConnMgr mSvrConnMgr;

    private static Handler sHandler;
    /**
     * When false, setMultiRouter does not schedule reconnects after the router is lost; see
     * setKeepConnection.
     */
    private boolean mIsResidencyServer = true;

    /**
     * Keyed by server name. These maps are read from incoming binder calls and from the handler
     * thread, so they are concurrent maps.
     */
    private final Map<String, RegisterInfo> mLocalServers = new ConcurrentHashMap<String, RegisterInfo>();
    /**
     * Holds remote servers this process registered (isLocalProcess true) and binders cached from
     * lookups through the multi-router.
     */
    private final Map<String, RegisterInfo> mRemoteServers = new ConcurrentHashMap<String, RegisterInfo>();


    public LocalRouter(Context context, String uri) {
        mUri = uri;
        mContext = context.getApplicationContext();
        // The application context is kept, not the caller's context, so this router does not hold
        // on to an activity or service.
        mHandler = new Handler(getHandler().getLooper(), this);
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Lazily creates one process-wide HandlerThread with double-checked locking. Every LocalRouter
     * instance and the SvrConnMgr share its looper.
     */
    public static Handler getHandler() {
        if (sHandler == null) {
            synchronized (LocalRouter.class) {
                if (sHandler == null) {
                    HandlerThread ht = new HandlerThread("ipc_core");
                    ht.start();
                    sHandler = new Handler(ht.getLooper());
                }
            }
        }
        return sHandler;
    }

    /**
     * Returns the cached router when its binder is alive. Otherwise it fetches one with a blocking
     * call and returns that fresh result, which may be null, before the cache is updated. The
     * update is passed with isFromBinderDied true, so a router that really changed gets
     * registerLocalRouter called on it.
     */
    private IMultiRouter getMultiRouter() {
        IMultiRouter multiRouter = null;
        try {
            multiRouter = mMultiRouter;
            if (multiRouter == null || multiRouter.asBinder().isBinderAlive() == false) {
                multiRouter = getMultiRouterDirect();
                // setMultiRouter must run on the handler thread. On that thread it is applied at
                // once, and any pending delayed update is cancelled so a stale one cannot
                // overwrite it. From other threads it is queued instead.
                if (Looper.myLooper() == mHandler.getLooper()) {
                    mHandler.removeMessages(MSG_UPDATA_MULTI_ROUTER);
                    setMultiRouter(multiRouter, true);
                } else {
                    notifyMultiRouterResult(multiRouter, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getMultiRouter fail" + e.toString());
        }
        return multiRouter;
    }

    /**
     * Returns null when the provider gives no binder or the lookup throws; exceptions are only
     * printed.
     */
    private IMultiRouter getMultiRouterDirect() {
        IMultiRouter iMultiRouter = null;
        try {
            Log.d(TAG, "start to getMultiRouterDirect  1 uri = " + mUri);
            IBinder binder = Utils.getBinderFromProvider(getContext(), mUri);
            Log.d(TAG, "end to getMultiRouterDirect  2 uri = " + mUri + ", binder = " + binder);
            if (binder != null) {
                iMultiRouter = IMultiRouter.Stub.asInterface(binder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iMultiRouter;
    }

    /**
     * The retry count is stored on each RegisterInfo, so every server backs off on its own
     * schedule. Consts turns the advanced count into the delay.
     */
    private long getRetryTimeout(RegisterInfo info) {
        int retryCount = Consts.getNextRetryCount(info.getRetryCount());
        info.setRetryCount(retryCount);
        return Consts.getRetryTimeout(retryCount);
    }

    /**
     * Registers this router with the multi-router using this process's pid and package name. A
     * failure is printed and not retried here.
     */
    private void notifyMultiRouter(IMultiRouter multiRouter, final Bundle param) {
        try {
            multiRouter.registerLocalRouter(Process.myPid(), mContext.getPackageName(), this, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Coalesces updates: each call cancels the pending one, so only the last router given within
     * 100 ms is applied. For example, router A and then null sent 50 ms apart apply only null.
     * arg1 carries the isFromBinderDied flag.
     */
    private void notifyMultiRouterResult(IMultiRouter multiRouter, boolean isFromBinderDied) {
        mHandler.removeMessages(MSG_UPDATA_MULTI_ROUTER);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_UPDATA_MULTI_ROUTER, isFromBinderDied ? 1 : 0, 0, multiRouter), 100);
    }

    /**
     * Only remote-type servers owned by this process are pushed; the uri is sent as null, and the
     * type comes from info.
     */
    private void registerRemoteServer(final IMultiRouter multiRouter, final String serverName, final RegisterInfo info) {
        boolean isSuccess = false;
        if (info != null && info.isLocal() == false && info.isLocalProcess()) {
            if (multiRouter != null) {
                try {
                    Bundle param = new Bundle();
                    param.putInt(Consts.TYPE, info.getType());
                    param.putString(Consts.URI, null);
                    multiRouter.registerRemoteServer(serverName, info.getBinder(), param);
                    isSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "register multi router fail ");
                }
            } else {
                Log.e(TAG, "multi router null ");
            }


            // Both a null router and a thrown call count as failure. At most one retry is kept
            // pending per server name, with the delay taken from getRetryTimeout.
            if (isSuccess == false) {
                if (mHandler.hasMessages(MSG_RETRY_REGISTER_SERVER, serverName) == false) {
                    mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_RETRY_REGISTER_SERVER, serverName), getRetryTimeout(info));
                }
            }
        } else {
            Log.e(TAG, "multi router= " + multiRouter + ", info = " + (info != null ? info.toString() : "null"));
        }
    }

    /**
     * Iterates over a copy because registerServer puts the same entries back into mRemoteServers
     * while the loop runs.
     */
    private void retryRemoteService() {
        Map<String, RegisterInfo> servers = new HashMap<String, RegisterInfo>();
        servers.putAll(mRemoteServers);
        for (String name : servers.keySet()) {
            RegisterInfo info = servers.get(name);
            if (info != null && info.isLocal() == false && info.isLocalProcess()) {
                registerServer(name, info);
            }
        }
    }

    /**
     * Must run on the mHandler thread, reached from handleMessage or from getMultiRouter on that
     * looper.
     */
    private void setMultiRouter(IMultiRouter multiRouter, boolean isFromBinderDied) {
        // move the death link from the old multi router to the new one
        boolean isSame = multiRouter == mMultiRouter;
        if (isSame == false) {
            if (mMultiRouter != null) {
                try {
                    mMultiRouter.asBinder().unlinkToDeath(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (multiRouter != null) {
                try {
                    multiRouter.asBinder().linkToDeath(this, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mMultiRouter = multiRouter;
        }

        // A null or dead router falls to the retry branch. When retries are already pending or
        // residency is off, nothing new is scheduled.
        if (multiRouter != null && multiRouter.asBinder().isBinderAlive()) {
            mRetryCount = 0;
            // Routers delivered by onConnMultiRouter come with isFromBinderDied false, so that
            // router, which made contact itself, is not registered with again.
            if (isSame == false && isFromBinderDied) {
                notifyMultiRouter(multiRouter, null);
            }
        } else {
            Log.e(TAG, "multi router  = " + multiRouter);
            if (mIsResidencyServer && mHandler.hasMessages(MSG_RETRY_GET_CONTENT_PROVIDER) == false) {
                mRetryCount = Consts.getNextRetryCount(mRetryCount);
                long time = Consts.getRetryTimeout(mRetryCount);
                mHandler.sendEmptyMessageDelayed(MSG_RETRY_GET_CONTENT_PROVIDER, time);
                Log.e(TAG, "try to reconnect multi router, retryTime = " + time);
            }
        }
    }

    /**
     * Does nothing when the binder is unchanged, so re-fetching the same binder does not relink
     * death or report a status change twice.
     */
    private void setServerBinder(final String serverName, final RegisterInfo info, IBinder binder) {
        IBinder oldBinder = info.getBinder();
        if (binder == oldBinder) {
            return;
        }
        BinderDeath oldBinderDeath = info.getUserData();
        if (oldBinder != null) {
            if (oldBinderDeath != null) {
                oldBinderDeath.unlinkToDeath(oldBinder);
                info.setUserData(null);
            }
        }

        // A dead binder is stored as null, so later getServer calls see no binder and fetch again.
        boolean binderAlive = binder != null && binder.isBinderAlive();
        if (binderAlive) {
            BinderDeath newBinderDeath = new BinderDeath(this, BINDER_DIED_REMOTE_SERVER, serverName);
            newBinderDeath.linkToDeath(binder);
            info.setUserData(newBinderDeath);
            info.setBinder(binder);
        } else {
            info.setBinder(null);
        }
        // Posted so that SvrConnMgr is only called on the handler thread, even when getServer runs
        // on a binder thread. info.getBinder() is read when the runnable runs, not when it is
        // posted.
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    getSvrConnMgr().onServerStatusChange(serverName, info.getBinder());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null router or a remote failure ends in the caught exception and is only printed.
     */
    private void unregisterRemoteServer(IMultiRouter multiRouter, String serverName) {
        try {
            multiRouter.unregisterRemoteServer(serverName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on a binder thread when the cached router's process dies. Queuing null with
     * isFromBinderDied true drops the death link and starts reconnect retries when residency is
     * on.
     */
    @Override
    public void binderDied() {
        //multiRouter 挂了
        Log.e(TAG, "multi router is Died");
        notifyMultiRouterResult(null, true);
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * The binder-facing lookup returns only IBinder results, so TYPE_LOCAL_OBJECT servers give
     * null here.
     */
    @Override
    public IBinder getRemoteServer(String name) {
        Object obj = getServer(name);
        if (obj != null && obj instanceof IBinder) {
            return (IBinder) obj;
        } else {
            return null;
        }
    }

    /**
     * Synchronized so that concurrent lookups do not fetch and relink the same server at the same
     * time. Local entries win over remote ones. When the cached remote binder is missing or dead,
     * the multi-router is asked, and a live answer is cached.
     */
    public synchronized Object getServer(String serverName) {
        Object obj = null;
        IBinder binder = null;

        final Context context = getContext();
        RegisterInfo info = mLocalServers.get(serverName);
        if (info != null) {
            int type = info.getType();
            switch (type) {
                case Consts.TYPE_BINDER: {
                    binder = info.getBinder();
                    obj = binder;
                    // falls through
                }
                case Consts.TYPE_CONTENT_PROVIDER: {
                    binder = info.getBinder();
                    obj = binder;
                    // TYPE_BINDER falls through to this case but never takes this branch, so a
                    // dead TYPE_BINDER binder is returned as it is.
                    if (type == Consts.TYPE_CONTENT_PROVIDER && (binder == null || binder.isBinderAlive() == false)) {
                        String uri = info.getUri();
                        binder = Utils.getBinderFromProvider(context, uri);
                        Log.e(TAG, "get local server binder from content provider serverName = " + serverName + " binder = " + binder);
                        setServerBinder(serverName, info, binder);
                    }
                    obj = binder;
                    break;
                }
                case Consts.TYPE_LOCAL_OBJECT:
                    obj = info.getServer();
                    break;
                default:
                    Log.e(TAG, "no support local server = " + serverName);
                    break;
            }
        } else {
            RegisterInfo remoteInfo = mRemoteServers.get(serverName);
            if (remoteInfo != null) {
                binder = remoteInfo.getBinder();
                obj = binder;
            }

            // When obj is non-null it is the binder, so binder is non-null whenever isBinderAlive
            // is reached.
            if (obj == null || obj instanceof IBinder == false || binder.isBinderAlive() == false) {
                try {
                    final IMultiRouter multiRouter = getMultiRouter();
                    if (multiRouter == null) {
                        Log.e(TAG, "get multi router fail,  server name = " + serverName);
                        obj = null;
                    } else {
                        binder = multiRouter.getServer(serverName);
                        obj = binder;
                        if (obj != null && binder.isBinderAlive()) {
                            if (remoteInfo == null) {
                                // Entries created here are not marked as local-process, so
                                // unregisterServer and retryRemoteService leave them alone.
                                remoteInfo = new RegisterInfo(false, null);
                                mRemoteServers.put(serverName, remoteInfo);
                            }
                            setServerBinder(serverName, remoteInfo, binder);
                        } else {
                            // A null or dead answer returns null and leaves any cached entry
                            // unchanged.
                            obj = binder = null;
                        }
                        Log.e(TAG, "get remote server name= " + serverName + ", binder = " + binder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    obj = null;
                }
            }
        }
        return obj;
    }

    /**
     * Lazily created with double-checked locking on this object, and bound to the shared ipc_core
     * handler.
     */
    public SvrConnMgr getSvrConnMgr() {
        if (mSvrConnMgr == null) {
            synchronized (this) {
                if (mSvrConnMgr == null) {
                    mSvrConnMgr = new SvrConnMgr(getHandler(), this);
                }
            }
        }
        return mSvrConnMgr;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_RETRY_GET_CONTENT_PROVIDER:
            case MSG_GET_CONTENT_PROVIDER: {
                getMultiRouter();
                break;
            }
            case MSG_RETRY_REGISTER_SERVER: {
                final String serverName = (String) message.obj;
                // Looked up again by name, so a server removed in the meantime by unregisterServer
                // turns the pending retry into a no-op.
                final RegisterInfo info = mRemoteServers.get(serverName);
                if (info != null) {
                    registerRemoteServer(getMultiRouter(), serverName, info);
                }
                break;
            }
            case MSG_RETRY_REGISTER: {
                retryRemoteService();
                break;
            }
            case MSG_UPDATA_MULTI_ROUTER: {
                final boolean isFromBinderDied = message.arg1 == 0 ? false : true;
                final IMultiRouter multiRouter = (IMultiRouter) message.obj;
                setMultiRouter(multiRouter, isFromBinderDied);
                break;
            }
        }
        return true;
    }

    public String getUri() {
        return mUri;
    }

    @Override
    public void onConnMultiRouter(IBinder multiRouter) throws RemoteException {
        IMultiRouter iMultiRouter = IMultiRouter.Stub.asInterface(multiRouter);
        Log.e(TAG, "onConnMultiRouter  multiRouter = " + multiRouter);
        notifyMultiRouterResult(iMultiRouter, false);
        // register this process's remote servers again with the new multi router
        mHandler.removeMessages(MSG_RETRY_REGISTER);
        // This 100 ms delay matches the router update's delay, and the update is queued first. So
        // by the time retryRemoteService runs, setMultiRouter has usually cached the new router.
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_RETRY_REGISTER), 100);
    }

    @Override
    public void onDied(int code, Object object) {
        Log.e(TAG, "onDied-> type = " + code + " userData = " + (object != null ? object.toString() : null));
        switch (code) {
            case BINDER_DIED_REMOTE_SERVER:
                try {
                    String serverName = (String) object;
                    mHandler.post(new Runnable() {
                        public void run() {
                            try {
                                getSvrConnMgr().onServerStatusChange(serverName, null);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onEvent(final Event event) throws RemoteException {
        mHandler.post(new Runnable() {
            public void run() {
                getEventBus().onEvent(event);
            }
        });
    }

    @Override
    public void onUnregisterRemoteServer(String serverName) throws RemoteException {
        // Drops the cached entry whatever process owns it.
        RegisterInfo info = mRemoteServers.remove(serverName);
        if (info != null && info.getUserData() != null) {
            ((BinderDeath) info.getUserData()).unlinkToDeath(info.getBinder());
        }
    }


    @Override
    public void publish(final Event event) {
        if (event == null || TextUtils.isEmpty(event.getName())) {
            Log.e(TAG, "event = " + (event != null ? event.toString() : "null"));
            return;
        }
        // The package and pid are stamped before either delivery, so both paths see the same event
        // fields.
        event.setPackageName(getContext().getPackageName());
        event.setPid(Process.myPid());
        mHandler.post(new Runnable() {
            public void run() {
                getEventBus().publish(event);
            }
        });
        try {
            IMultiRouter multiRouter = getMultiRouter();
            multiRouter.publish(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Bundle onCommu(int id, Bundle param) throws RemoteException {
        return null;
    }

    /**
     * The class's canonical name is the key, so lookups must use the same name.
     */
    public void registerServer(Class<?> target, RegisterInfo info) {
        registerServer(target.getCanonicalName(), info);
    }

    /**
     * Marks info as owned by this process, which retryRemoteService and unregisterServer rely on.
     * A second registration under the same name replaces the first and is only logged. Info that
     * is neither local nor remote is not stored.
     */
    public void registerServer(final String name, final RegisterInfo info) {
        RegisterInfo oldInfo = null;
        info.setLocalProcess(true);
        if (info.isLocalServer()) {
            oldInfo = mLocalServers.put(name, info);
            Log.d(TAG, "register local server = " + info.toString());
        } else if (info.isRemoteServer()) {
            oldInfo = mRemoteServers.put(name, info);
            Log.d(TAG, "register remote server = " + info.toString());
            registerRemoteServer(getMultiRouter(), name, info);
        } else {
            Log.e(TAG, " fail param register server = " + info.toString());
        }
        if (oldInfo != null && oldInfo != info) {
            Log.e(TAG, "remove has old server = " + oldInfo.toString());
        }
    }

    /**
     * Null arguments are rejected. Adding the connection is posted so SvrConnMgr is only touched
     * on the handler thread.
     */
    public void registerServerConnection(final String serverName, final ISvrConn serverConnection, final boolean isAwaysAlive) {
        if (serverName == null || serverConnection == null) {
            Log.e(TAG, "registerServerConnection, fail serverName = " + serverName + "," + "serverConnection = " + serverConnection);
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                getSvrConnMgr().add(serverName, serverConnection, isAwaysAlive);
            }
        });
    }

    /**
     * Read by setMultiRouter; turning it off stops new reconnect retries but not ones already
     * queued.
     */
    public void setKeepConnection(boolean isResidencyServer) {
        mIsResidencyServer = isResidencyServer;
    }

    @Override
    public void subscribe(final String eventName, final OnEventListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                getMultiRouter();
                getEventBus().subscribe(eventName, listener);
            }
        });
    }

    public void unregisterServer(Class<?> target) {
        unregisterServer(target.getCanonicalName());
    }

    /**
     * Local entries are removed in every case. Remote entries are removed and unregistered only
     * when this process owns them, so binders cached from other processes stay.
     */
    public void unregisterServer(String name) {
        RegisterInfo oldInfo = mLocalServers.remove(name);
        if (oldInfo != null) {
            Log.e(TAG, "remove local server = " + oldInfo.toString());
        }
        RegisterInfo info = mRemoteServers.get(name);
        if (info != null && info.isLocalProcess()) {
            mRemoteServers.remove(name);
            unregisterRemoteServer(getMultiRouter(), name);
            Log.e(TAG, "remove remote server = " + info.toString());
        }
    }

    /**
     * Null arguments are rejected; the removal is posted to the handler thread, like
     * registerServerConnection.
     */
    public void unregisterServerConnection(final String serverName, final ISvrConn serverConnection) {
        if (serverName == null || serverConnection == null) {
            Log.e(TAG, "unregisterServerConnection, fail serverName = " + serverName + "," + "serverConnection = " + serverConnection);
            return;
        }
        mHandler.post(new Runnable() {
            public void run() {
                getSvrConnMgr().remove(serverName, serverConnection);
            }
        });
    }

    @Override
    public void unsubscribe(final String name, final OnEventListener listener) {
        mHandler.post(new Runnable() {
            public void run() {
                getEventBus().unsubscribe(name, listener);
            }
        });
    }
}
