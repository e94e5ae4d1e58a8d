/*
 * Groups the listeners waiting on one server name and keeps a retry counter beside them. add and
 * remove match listeners by reference, so a listener has at most one entry. No method here locks,
 * so callers must serialize access to the list and the counter.
 */
package com.alibaba.ailabs.ipc.conn;

import com.alibaba.ailabs.ipc.remote.IRemoteMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of one server name, with the retry count of its polling.
 */
public class SvrConnInfos {
    private final IRemoteMgr mRemoteMgr;
    private final String mServerName;
    private final List<SvrConnInfo> mConnInfos = new ArrayList<>();
    private int mRetryCount;

    public SvrConnInfos(IRemoteMgr remoteMgr, String serverName) {
        mRemoteMgr = remoteMgr;
        mServerName = serverName;
    }

    /**
     * A listener already present keeps its entry and takes the new flag.
     */
    public SvrConnInfo add(ISvrConn listener, boolean isAwaysAlive) {
        for (SvrConnInfo info : mConnInfos) {
            // Identity, not equals, decides whether a listener is already present.
            if (info.getListener() == listener) {
                info.setAwaysAlive(isAwaysAlive);
                return info;
            }
        }
        SvrConnInfo info = new SvrConnInfo(isAwaysAlive, listener);
        mConnInfos.add(info);
        return info;
    }

    public SvrConnInfo remove(ISvrConn listener) {
        // Returns the removed entry, or null when the listener was never added.
        for (int i = mConnInfos.size() - 1; i >= 0; i--) {
            if (mConnInfos.get(i).getListener() == listener) {
                return mConnInfos.remove(i);
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return mConnInfos.isEmpty();
    }

    /**
     * The live list; callers remove collected entries from it.
     */
    public List<SvrConnInfo> getConnsInfos() {
        return mConnInfos;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /**
     * Stored as given; nothing in this class changes the count on its own.
     */
    public void setRetryCount(int retryCount) {
        mRetryCount = retryCount;
    }

    @Override
    public String toString() {
        return "SvrConnInfos{" + mServerName + ", " + mConnInfos + ", remote=" + mRemoteMgr + '}';
    }
}
