/*
 * Holds one IBinder; toString shows that binder's own text inside braces.
 */
package com.alibaba.ailabs.ipc.bean;

import android.os.IBinder;

public class BinderWrapper {
    private final IBinder mBinder;

    public BinderWrapper(IBinder binder) {
        mBinder = binder;
    }

    public IBinder getBinder() {
        return mBinder;
    }

    @Override
    public String toString() {
        return "BinderWrapper{" + mBinder + '}';
    }
}
