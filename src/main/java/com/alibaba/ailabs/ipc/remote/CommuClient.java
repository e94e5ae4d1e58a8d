/*
 * Client side of a binder call channel: each call turns a method number and a Bundle into an
 * ICommu.onCommu call on a server binder, then reads a typed result from the returned Bundle. The
 * binder may be given up front or fetched later through onGetCommu, which subclasses override.
 * getCommu reuses the stored binder while it is alive and stores any live replacement it finds.
 * Every typed call goes through callMethod, which returns null when no live binder can be had or
 * the remote call throws.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.alibaba.ailabs.ipc.ICommu;
import com.alibaba.ailabs.ipc.Router;

/**
 * 同AbstractCommu对应，主要用于client端。
 *
 */
public class CommuClient extends AbstractCommu {

    public CommuClient(final Context context, final IBinder binder, final BinderDeathListener listener) {
        super(context);
        setBinder(binder);
        setBinderDeathListener(listener);
    }

    public CommuClient(final Context context, final BinderDeathListener listener) {
        this(context, null, listener);
    }

    public CommuClient(final Context context) {
        this(context, null, null);
    }

    private ICommu getCommu() {
        IBinder binder = getBinder();
        // A null or dead stored binder triggers a fresh lookup. In this class onGetCommu returns
        // null, so a client built without a binder gets null on every call.
        if (binder == null || !binder.isBinderAlive()) {
            binder = onGetCommu(mContext);
            if (binder == null || !binder.isBinderAlive()) {
                return null;
            } else { //重置mBinder
                setBinder(binder);
            }
        }
        return ICommu.Stub.asInterface(binder);
    }

    /**
     * 异步方法调用。
     *
     * @param method 服务端方法定义。
     */
    public void callAsynMethod(final int method, final Bundle data) {
        // The call runs on Router's handler thread, so the caller never waits on the remote side,
        // and the result is dropped.
        Router.getHandler().post(new Runnable() {
            @Override
            public void run() {
                callVoidMethod(method, data);
            }
        });
    }

    public IBinder callBinderMethod(int method, Bundle data) {
        Bundle bundle = callMethod(method, data);
        return getBinder(bundle);
    }

    public boolean callBooleanMethod(int method, Bundle data) {
        Bundle bundle = callMethod(method, data);
        return getBoolean(bundle);
    }

    public Bundle callMethod(int method, Bundle data) {
        ICommu commu = getCommu();
        if (commu == null || !commu.asBinder().isBinderAlive()) {
            return null;
        }

        try {
            if (data != null) {
                // The class loader is set so Parcelable values in the Bundle are unmarshalled with
                // the loader that loaded this class.
                data.setClassLoader(getClass().getClassLoader());
            }
            return commu.onCommu(method, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T extends Parcelable> T callObjectMethod(int method, Bundle data) {
        Bundle bundle = callMethod(method, data);
        return getObject(bundle);
    }

    public String callStringMethod(int method, Bundle data) {
        Bundle bundle = callMethod(method, data);
        return getString(bundle);
    }

    /**
     * 调用void方法。
     *
     * @param method 服务端方法定义。
     * @return 是否调用成功
     */
    public boolean callVoidMethod(int method, Bundle data) {
        // A server built on CommuSvr always answers with a non-null Bundle, so null here means
        // there was no live binder or the call failed.
        return callMethod(method, data) != null;
    }

    @Override
    public int getVersion() {
        // The version is fetched once and cached. A null from getCommu throws inside the try, so
        // the default comes back and the next call tries again.
        if (mVersion == VERSION_DEFAULT) {
            try {
                mVersion = getCommu().getVersion();
            } catch (Exception e) {
                e.printStackTrace();
                return VERSION_DEFAULT;
            }
        }
        return mVersion;
    }

    public boolean isBinderAlive() {
        ICommu commu = getCommu();
        return commu != null && commu.asBinder().isBinderAlive();
    }

    public IBinder onGetCommu(Context context) {
        return null;
    }
}
