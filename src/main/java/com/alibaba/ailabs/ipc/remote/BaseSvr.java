/*
 * Server-side record of one connected client, identified by client id and type, built on the
 * binder and death handling of CommuClient. Subclasses handle calls in onCommu and cleanup in
 * onClientDied.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class BaseSvr extends CommuClient {

    private String mClientId;
    private int mType;

    private BaseSvr() {
        super(null);
    }

    public BaseSvr(Context context, String clientId, int type) {
        super(context);
        setClientId(clientId);
        setType(type);
    }

    public String getClientId() {
        return mClientId;
    }

    public int getType() {
        return mType;
    }

    /**
     * Two records are equal when client id and type match. This lets the list lookup in
     * BaseSvrMgr.addClient find the record of a reconnecting client even when it is a different
     * object.
     */
    @Override
    public boolean equals(Object o) {
        BaseSvr client = (BaseSvr) o;
        if (o == null) {
            return false;
        }
        if (TextUtils.equals(client.getClientId(), getClientId()) && client.mType == mType) {
            return true;
        }
        return super.equals(o);
    }

    public abstract void onClientDied(boolean notify);

    public abstract Bundle onCommu(int key, Bundle params);

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "BaseClient{" +
                "mClientId='" + mClientId + '\'' +
                ", mType=" + mType +
                '}';
    }
}
