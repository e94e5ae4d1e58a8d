/*
 * Base for one end of a binder connection. It holds the application context, the remote binder, a
 * protocol version and an optional death listener, and its static helpers pack and unpack call
 * payloads in a Bundle under fixed short keys. linkToDeath registers this object as the binder's
 * death recipient; when the remote process dies, binderDied runs the onDied hook and then the
 * death listener. Client ids are built from the package name, the pid and a process-wide counter.
 */
package com.alibaba.ailabs.ipc.remote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.Process;

import com.alibaba.ailabs.ipc.utils.Log;

public class AbstractCommu implements IBinder.DeathRecipient {

    public interface BinderDeathListener {

        void onDied(AbstractCommu client);
    }
    //协议相关
    public static final String KEY_ID = "id";
    /**
     * Short keys shared by both ends: a Bundle written under one key must be read under the same
     * key.
     */
    public static final String KEY_TYPE = "t";
    public static final String KEY_BINDER = "b";
    public static final String KEY_CLIENT = "c";
    public static final String KEY_DATA = "d";
    public static final String KEY_RET = "r";
    public static final String KEY_EXTRA = "e";

    public static final int VERSION_DEFAULT = 0x7F8E9DAA;
    private static final String TAG = "AbstractCommu";
    public int mVersion = VERSION_DEFAULT;
    public Context mContext;
    //自己的跨进程binder对象
    public IBinder mBinder;
    public BinderDeathListener mDeathListener;
    private static int sClientId;
    private static Handler sHandler;

    public AbstractCommu(Context context) {
        // Stores the application context rather than the context passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * Each argument is stored only when non-null, so the reader gets null back for any part the
     * sender left out.
     */
    public static Bundle getBundle(Parcelable parcelable, String extra, IBinder binder) {
        Bundle bundle = new Bundle();
        if(parcelable != null)
            bundle.putParcelable(KEY_DATA, parcelable);
        if(extra != null)
            bundle.putString(KEY_EXTRA, extra);
        if(binder != null)
            bundle.putBinder(KEY_BINDER, binder);
        return bundle;
    }

    public static Bundle getBundle(boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_RET, value);
        return bundle;
    }

    public static Bundle getBundle(Parcelable parcelable) {
        return getBundle(parcelable, null, null);
    }

    public static Bundle getBundle(String extra) {
        return getBundle(null, extra, null);
    }

    public static IBinder getBinder(Bundle bundle) {
        return bundle != null ? bundle.getBinder(KEY_BINDER) : null;
    }

    public static <T extends Parcelable> T getObject(Bundle bundle) {
        return bundle != null ? bundle.getParcelable(KEY_DATA) : null;
    }

    public static String getString(Bundle bundle) {
        return bundle != null ? bundle.getString(KEY_EXTRA) : null;
    }

    /**
     * Returns false both for a null bundle and for a missing key.
     */
    public static boolean getBoolean(Bundle bundle) {
        return bundle != null ? bundle.getBoolean(KEY_RET, false) : false;
    }

    /**
     * Lazily creates one main-looper handler that is shared by all instances.
     */
    public static Handler getMainHandler() {
        if (sHandler == null) {
            synchronized (AbstractCommu.class) {
                if (sHandler == null) {
                    sHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sHandler;
    }

    /**
     * The counter wraps back to 0 if incrementing overflows, so ids stay non-negative. For
     * example, the first call in a process gives packageName#pid#1.
     */
    public final static String generateClientId(Context context) {
        int clientId;
        synchronized (AbstractCommu.class) {
            if (++sClientId < 0) {
                sClientId = 0;
            }
            clientId = sClientId;
        }
        return context.getPackageName() + "#" + Process.myPid() + "#" + clientId;
    }


    //当后台进程异常的时候会通知当前的应用，binder died
    @Override
    public void binderDied() {
        // The subclass hook runs before the listener, so subclass cleanup is finished by the time
        // the listener sees the death.
        onDied();
        BinderDeathListener deathListener = getBinderDeathListener();
        if (deathListener != null) {
            deathListener.onDied(this);
        }
    }

    public IBinder getBinder() {
        return mBinder;
    }

    public BinderDeathListener getBinderDeathListener() {
        return mDeathListener;
    }

    public Context getContext() {
        return mContext;
    }

    public void onDied() {
    }

    public int getVersion() {
        return mVersion;
    }

    /**
     * Valid only while a binder is set and its remote process is alive; any exception counts as
     * invalid.
     */
    public boolean isValid() {
        try {
            boolean valid = false;
            IBinder binder = getBinder();
            if (binder != null && binder.isBinderAlive()) {
                valid = true;
            }
            return valid;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void linkToDeath() {
        IBinder binder = getBinder();
        if (binder != null) {
            try {
                // Registers this object as the death recipient. Exceptions, such as the one for an
                // already dead binder, are printed and swallowed.
                binder.linkToDeath(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "linkToDeath: binder = " + binder);
    }

    public void setBinder(IBinder binder) {
        mBinder = binder;
    }

    //如果多处使用同一个对象处理BinderDied则需要小心
    public void setBinderDeathListener(BinderDeathListener listener) {
        mDeathListener = listener;
    }

    public void unlinkToDeath() {
        IBinder binder = getBinder();
        if (binder != null) {
            try {
                // Unlinks whatever binder is currently set, so it has to run before setBinder
                // replaces the binder that was linked.
                binder.unlinkToDeath(this, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "unlinkToDeath: binder = " + binder);
    }
}
