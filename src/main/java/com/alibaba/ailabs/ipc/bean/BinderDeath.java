/*
 * An instance is linked to a binder with linkToDeath and later unlinked; its death callback
 * forwards the constructor's flag and user data, so one listener can tell several watched binders
 * apart.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;

/**
 * Death watch on one binder that reports its flag and user data to the listener.
 */
public class BinderDeath implements IBinder.DeathRecipient {

    public interface BinderDeathListener {
        void onDied(int flag, Object userData);
    }

    private final BinderDeathListener mListener;
    private final int mFlag;
    private final Object mUserData;

    public BinderDeath(BinderDeathListener listener, int flag, Object userData) {
        mListener = listener;
        mFlag = flag;
        mUserData = userData;
    }

    public void linkToDeath(IBinder binder) {
        try {
            // linkToDeath throws RemoteException when the binder is already dead; that exception
            // is printed, and binderDied is then never called.
            binder.linkToDeath(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unlinkToDeath(IBinder binder) {
        try {
            binder.unlinkToDeath(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void binderDied() {
        if (mListener != null) {
            mListener.onDied(mFlag, mUserData);
        }
    }
}
