/*
 * Records one listener's registration for a named server: whether the server should be kept alive
 * by retries, and the listener itself, held only weakly.
 */
package com.alibaba.ailabs.ipc.conn;

import java.lang.ref.WeakReference;

public class SvrConnInfo
{
    private boolean isAwaysAlive;
    private WeakReference<ISvrConn> listener;

    public SvrConnInfo(boolean isAwaysAlive, ISvrConn listener) {
        setAwaysAlive(isAwaysAlive);
        setListener(listener);
    }

    public ISvrConn getListener() {
        // Returns null once the listener has been garbage collected, and SvrConnMgr uses that to
        // drop stale registrations.
        return listener != null ? listener.get() : null;
    }

    public boolean isAwaysAlive() {
        return isAwaysAlive;
    }

    public void setAwaysAlive(boolean awaysAlive) {
        isAwaysAlive = awaysAlive;
    }

    public void setListener(ISvrConn listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public String toString() {
        return "SvrConnInfo{" +
                "isAwaysAlive=" + isAwaysAlive +
                ", listener=" + listener.get() +
                '}';
    }
}
