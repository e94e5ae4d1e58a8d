/*
 * Tracks, per server name, the listeners waiting for that server and drives a retry loop that
 * keeps polling for servers that some listener wants kept alive. add registers a listener and, for
 * a keep-alive one, queues a delayed retry message on a handler bound to the given handler's
 * looper. handleMessage asks IRemoteMgr for the server binder and either resets the retry count or
 * reschedules with the next delay. onServerStatusChange passes a status change to live listeners,
 * prunes collected ones, and restarts retries when the server is down.
 */
package com.alibaba.ailabs.ipc.conn;

import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.ailabs.ipc.remote.IRemoteMgr;
import com.alibaba.ailabs.ipc.utils.Consts;
import com.alibaba.ailabs.ipc.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SvrConnMgr implements ISvrConn, Handler.Callback
{
    private static final String TAG = "SvrMgr";

    //key:serverName
    //value:SvrConnInfos
    private final Map<String, SvrConnInfos> mServerConnections = new HashMap<>();
    private final Handler mHandler;
    private final IRemoteMgr mRemoteMgr;

    private static final int MSG_RETRY_GET_SERVER = 0;

    public SvrConnMgr(Handler handler, IRemoteMgr remoteMgr) {
        // Wraps the caller's looper with this object as callback, so retry messages arrive in
        // handleMessage on that looper's thread.
        mHandler = new Handler(handler.getLooper(), this);
        mRemoteMgr = remoteMgr;
    }

    private Handler getHandler() {
        return mHandler;
    }

    /**
     * Computes the delay from the next retry count via Consts. With update false the stored count
     * is left as is, so the same delay comes back until handleMessage advances it.
     */
    private long getRetryTimeout(SvrConnInfos connInfos, boolean update) {
        int count = Consts.getNextRetryCount(connInfos.getRetryCount());
        if (update) {
            connInfos.setRetryCount(count);
        }
        return Consts.getRetryTimeout(count);
    }

    private void sendRetryMsg(String serverName, long timeout) {
        Handler handler = getHandler();
        // Keeps at most one pending retry per name. Handler matches the message object by
        // identity, so the interned name instance is used.
        handler.removeMessages(MSG_RETRY_GET_SERVER, serverName.intern());
        handler.sendMessageDelayed(handler.obtainMessage(MSG_RETRY_GET_SERVER, 0, 0, serverName.intern()), timeout);
    }

    /**
     * Invalid input is logged with a stack trace and ignored.
     */
    public void add(String serverName, ISvrConn listener, boolean isAwaysAlive) {
        if (TextUtils.isEmpty(serverName) || listener == null) {
            Log.e(TAG, "name = " + serverName + ", listener =" + listener + ", isAwaysAlive = " + isAwaysAlive, new Throwable());
            return;
        }
        // Creates the per-name container on first registration.
        SvrConnInfos connInfos = mServerConnections.get(serverName);
        if (connInfos == null) {
            connInfos = new SvrConnInfos(mRemoteMgr, serverName);
            mServerConnections.put(serverName, connInfos);
        }
        SvrConnInfo connInfo = connInfos.add(listener, isAwaysAlive);
        Handler handler = getHandler();
        // A retry is queued only for a keep-alive listener and only when none is pending for this
        // name, so adding several listeners neither duplicates nor restarts the schedule. The
        // interned name matches the object that sendRetryMsg queues.
        if (isAwaysAlive && !handler.hasMessages(MSG_RETRY_GET_SERVER, serverName.intern())) {
            long timeout = getRetryTimeout(connInfos, false);
            Log.e(TAG, "retry delay  = " + timeout + ",serverName = " + serverName + "retryCount = " + connInfos.getRetryCount());
            handler.sendMessageDelayed(handler.obtainMessage(MSG_RETRY_GET_SERVER, 0, 0, serverName.intern()), timeout);
        }
        Log.e(TAG, "add listener serverName = " + serverName + ",connInfo = " + (connInfo != null ? connInfo.toString() : ""));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each retry asks for the server binder directly. A live binder resets the count to zero;
        // otherwise the count is advanced and another message is queued with the delay Consts
        // gives for the new count.
        if (msg.what == MSG_RETRY_GET_SERVER) {
            String serverName = (String) msg.obj;
            // Clears any duplicate retry still queued for the same name before deciding whether to
            // queue another; msg.obj is the interned instance, so the identity match works.
            getHandler().removeMessages(MSG_RETRY_GET_SERVER, serverName);
            SvrConnInfos connInfos = mServerConnections.get(serverName);
            // Ends the loop for a name whose registrations have all been removed.
            if (connInfos == null) {
                return true;
            }
            IBinder binder = mRemoteMgr.getRemoteServer(serverName);
            if (binder != null && binder.isBinderAlive()) {
                connInfos.setRetryCount(0);
                Log.e(TAG, "server name  = " + serverName + ",binder = " + binder);
            } else {
                long timeout = getRetryTimeout(connInfos, true);
                Log.e(TAG, "check delay  = " + timeout + ",serverName = " + serverName + ", retry Count = " + connInfos.getRetryCount());
                sendRetryMsg(serverName, timeout);
            }
        }
        return true;
    }

    @Override
    public void onServerStatusChange(String serverName, IBinder binder) {
        SvrConnInfos connInfos = mServerConnections.get(serverName);
        if (connInfos == null) {
            return;
        }
        // A server counts as connected only if the binder is non-null and still alive.
        boolean status = (binder != null && binder.isBinderAlive());
        List<SvrConnInfo> connInfoList = connInfos.getConnsInfos();
        boolean existsAwaysAlive = false;
        // Walks backwards so that removing collected listeners by index does not skip entries.
        // Each live listener is notified, and whether any of them is keep-alive is remembered.
        for (int i = connInfoList.size() - 1; i >= 0; i--) {
            SvrConnInfo connInfo = connInfoList.get(i);
            ISvrConn listener = connInfo.getListener();
            if (listener == null) {
                connInfoList.remove(i);
                Log.e(TAG, "status Change remove serverName = " + serverName + ", svrConnInfo = " + connInfo.toString());
                continue;
            }
            if (!existsAwaysAlive) {
                existsAwaysAlive = connInfo.isAwaysAlive();
            }
            Log.e(TAG, "status Change serverName = " + serverName + ", listener =" + listener + ", isConnected = "
                    + status);
            listener.onServerStatusChange(serverName, binder);
        }
        // Drops the name once no registrations remain. Otherwise a disconnect with a keep-alive
        // listener restarts polling at the current retry delay, without advancing the count.
        if (connInfos.isEmpty()) {
            mServerConnections.remove(serverName);
        } else if (existsAwaysAlive && !status) {
            long timeout = getRetryTimeout(connInfos, false);
            Log.e(TAG, "retry delay  = " + timeout + ",serverName = " + serverName + "retryCount = " + connInfos.getRetryCount());
            sendRetryMsg(serverName, timeout);
        }
    }

    /**
     * Returns true only if this listener was registered under the name. Removing the last one also
     * cancels the pending retry for that name.
     */
    public boolean remove(String serverName, ISvrConn listener) {
        SvrConnInfo check = null;
        SvrConnInfos results = mServerConnections.get(serverName);
        if (results != null) {
            SvrConnInfo connInfo = results.remove(listener);
            check = connInfo;
            if (connInfo != null) {
                Log.e(TAG, "remove listener serverName = " + serverName + ", connInfo =" + connInfo.toString());
            }
            if (results.isEmpty()) {
                mServerConnections.remove(serverName);
                getHandler().removeMessages(MSG_RETRY_GET_SERVER, serverName.intern());
                Log.e(TAG, "remove serverName listeners = " + serverName);
            }
        }
        return check != null;
    }
}
