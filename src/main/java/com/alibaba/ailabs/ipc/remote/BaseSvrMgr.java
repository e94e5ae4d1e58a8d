/*
 * Server side that keeps a list of connected client records and routes incoming calls to them by
 * the client id carried under the __id__ key. One reserved key registers or re-registers a client
 * with its binder, another unregisters it and notifies its death handlers, and every other key is
 * forwarded to that client's onCommu. When addClient sets this manager as a client's death
 * listener, a dying client process is removed from the list and reported through onClientDied on
 * both the manager and the record. Changes to the list happen under mLock.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSvrMgr extends CommuSvr implements AbstractCommu.BinderDeathListener {

    private final List<BaseSvr> mClients = new ArrayList<>();
    private final Object mLock = new Object();

    public BaseSvrMgr(Context context) {
        super(context);
    }

    private BaseSvrMgr() {
        super(null);
    }

    /**
     * Runs the manager hook first, then the record's own hook. The flag is true for a binder death
     * and false for an explicit unregister.
     */
    private void onNotifyClientDied(BaseSvr client, boolean binderDied) {
        onClientDied(client, binderDied);
        client.onClientDied(binderDied);
    }

    /**
     * Skips a null or dead client and the exact same object. An equal record with the same id and
     * type is unlinked and replaced. The manager becomes the death listener only if none was set,
     * and the new binder is linked each time a client is added.
     */
    public void addClient(BaseSvr client) {
        if (client == null) {
            Log.e("CommuSvr", "addClient client is null");
            return;
        }
        if (!client.isValid()) {
            Log.e("CommuSvr", "addClient client die = " + client.toString());
            return;
        }
        synchronized (mLock) {
            // indexOf uses BaseSvr.equals, so this finds a record with the same id and type even
            // when it is a different object.
            int index = mClients.indexOf(client);
            BaseSvr existing = null;
            if (index >= 0) {
                existing = mClients.get(index);
            }
            if (existing == client) {
                Log.e("CommuSvr", "addClient same object, no operation = " + client.toString());
                return;
            }
            if (existing != null) {
                mClients.remove(index);
                Log.e("CommuSvr", "addClient, remove =" + existing.toString());
                existing.unlinkToDeath();
            }
            mClients.add(client);
            if (client.getBinderDeathListener() == null) {
                client.setBinderDeathListener(this);
            } else {
                Log.e("CommuSvr", "addClient no death listener  =" + client.toString());
            }
            client.linkToDeath();
        }
    }

    /**
     * Searches by id only, newest first; a null or empty id returns null.
     */
    public BaseSvr getClient(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            Log.e("CommuSvr", "clientId is null");
            return null;
        }
        synchronized (mLock) {
            for (int i = mClients.size() - 1; i >= 0; i--) {
                BaseSvr client = mClients.get(i);
                if (TextUtils.equals(clientId, client.getClientId())) {
                    return client;
                }
            }
        }
        Log.e("CommuSvr", "no find clientId =  " + clientId);
        return null;
    }

    /**
     * Returns the internal list itself, which the other methods change while holding the lock
     * returned by getClientLock.
     */
    public List<BaseSvr> getClientList() {
        return mClients;
    }

    public Object getClientLock() {
        return mLock;
    }

    @Override
    public final Bundle onCommu(int key, Bundle params) {
        // A call without a client id is rejected with null before any key is looked at.
        String clientId = params.getString("__id__", null);
        if (TextUtils.isEmpty(clientId)) {
            Log.e("CommuSvr", "error clientId = " + clientId);
            return null;
        }
        // Registration needs a live binder in the params. An existing record with this id is taken
        // out and reused, otherwise onClientCreate builds a new one. Either way the record gets
        // the id, type and new binder before addClient links it.
        if (key == 2147418112) {
            int type = params.getInt(KEY_TYPE, 0);
            BaseSvr client;
            IBinder binder = params.getBinder(KEY_BINDER);
            if (binder != null && binder.isBinderAlive()) {
                client = removeClient(clientId);
                if (client != null) {
                    Log.e("CommuSvr", "has exit and update binder,clientId = " + clientId);
                } else {
                    client = onClientCreate(getContext(), clientId, type);
                    Log.e("CommuSvr", "has exit and update binder,clientId = " + clientId);
                }
                client.setClientId(clientId);
                client.setType(type);
                client.setBinder(binder);
                addClient(client);
            } else {
                Log.e("CommuSvr", "onCommu binder = " + binder + ",clientId = " + clientId);
            }
        } else if (key == 2147418113) {
            BaseSvr client = removeClient(clientId);
            if (client != null) {
                onNotifyClientDied(client, false);
            } else {
                Log.e("CommuSvr", "onCommu remove client, no find clientId = " + clientId);
            }
        } else {
            // Any other key goes to the client's own onCommu, and its result is returned to the
            // caller.
            BaseSvr client = getClient(clientId);
            if (client != null) {
                return client.onCommu(key, params);
            } else {
                Log.e("CommuSvr", "onCommu no find clientId = " + clientId);
            }
        }
        return null;
    }

    public abstract BaseSvr onClientCreate(Context context, String clientId, int type);

    public abstract void onClientDied(BaseSvr client, boolean notify);

    @Override
    public final void onDied(AbstractCommu client) {
        try {
            removeClient((BaseSvr) client);
            onNotifyClientDied((BaseSvr) client, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches by identity, unlike the equals lookup in addClient, and unlinks the binder before
     * returning.
     */
    public void removeClient(BaseSvr client) {
        if (client == null) {
            Log.e("CommuSvr", "client is null");
            return;
        }
        synchronized (mLock) {
            BaseSvr entry;
            for (int i = mClients.size() - 1; i >= 0; i--) {
                entry = mClients.get(i);
                if (client == entry) {
                    Log.e("CommuSvr", "find and remove client " + client.toString());
                    mClients.remove(i);
                    entry.unlinkToDeath();
                    return;
                }
            }
        }
    }

    /**
     * Removes the newest record with this id, unlinks it and returns it, or returns null when none
     * matches.
     */
    public BaseSvr removeClient(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            Log.e("CommuSvr", "clientId is null");
            return null;
        }
        synchronized (mLock) {
            BaseSvr client;
            for (int i = mClients.size() - 1; i >= 0; i--) {
                client = mClients.get(i);
                if (TextUtils.equals(clientId, client.getClientId())) {
                    mClients.remove(i);
                    client.unlinkToDeath();
                    Log.e("CommuSvr", "find and remove client " + client.toString());
                    return client;
                }
            }
        }
        return null;
    }
}
