/*
 * Server side of the channel: CommuSvr holds a CommuStub as its binder, and the stub forwards each
 * incoming onCommu and getVersion call to the CommuSvr, whose onCommu subclasses override to
 * handle method numbers.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.utils.Log;

/**
 * 1. CommuSvr运行在服务进程中。
 * 2. 使用SvrFactory可以创建client端。
 *
 */

public class CommuSvr extends AbstractCommu {
    public static final String TAG = "CommuSvr";


    public CommuSvr(Context context) {
        super(context);
        // Without an explicit version the server reports 0.
        mVersion = 0;
        mBinder = new CommuStub(this);
    }

    public CommuSvr(Context context, int version) {
        super(context);
        mVersion = version;
        mBinder = new CommuStub(this);
    }

    public static class CommuStub extends ICommu.Stub {
        private final CommuSvr svr;

        public CommuStub(final CommuSvr svr) {
            this.svr = svr;
        }

        @Override
        public int getVersion() throws RemoteException {
            return svr != null ? svr.getVersion() : -1;
        }

        @Override
        public Bundle onCommu(final int method, final Bundle data) throws RemoteException {
            Bundle bundle = null;
            try {
                Log.d(TAG, "onCustomCommu: call method = " + method + ",data = " + data);
                if (data != null) {
                    data.setClassLoader(getClass().getClassLoader());
                }
                bundle = svr.onCommu(method, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exceptions from the handler are swallowed and a null result becomes an empty Bundle,
            // so a completed call always gives the client a non-null reply.
            return bundle == null ? new Bundle() : bundle;
        }
    }

    public Bundle onCommu(int method, Bundle data) {
        // Default handler for method numbers nobody handles: it only logs and answers through
        // getBundle with a null string.
        Log.e(TAG, "onCustomCommu: no process, method = " + method + "data = " + (data != null ? data.toString() : "null"));
        return getBundle((String) null);
    }
}
