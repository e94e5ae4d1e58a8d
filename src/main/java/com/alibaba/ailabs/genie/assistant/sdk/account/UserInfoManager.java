/*
 * Client for the assistant's user info service. Requests such as fetching an identification id or
 * refreshing account info go out through callMethod with integer method ids, and their boolean
 * results come back under the key "v". Separately, each listener is wrapped in a UserInfoObserver
 * registered with the ContentResolver on the NOTIFY content URI, so a change notified there runs
 * the listener's onUserinfUpdate on the main thread. The observer map is state shared by register
 * and unregister, so a listener has to be registered before unregistering it can succeed.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alibaba.ailabs.genie.assistant.sdk.agis.IResponseCallback;
import com.alibaba.ailabs.genie.assistant.sdk.agis.ResponseCallback;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import java.util.HashMap;

public class UserInfoManager extends CommuClient {
    private static final String TAG = "UserInfoManager";
    private static final String NOTIFY = "com.alibaba.ailabs.genie.assistant.provider/userinfo";
    public static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.userinfo";
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built instance.
     */
    private static volatile UserInfoManager sInstance;
    /**
     * Keyed by listener so unregister can find the observer. Registering the same listener again
     * replaces the entry and unregisters the earlier observer.
     */
    private HashMap<IUserInfoUpdate, UserInfoObserver> mUserInfoListeners = new HashMap<>();
    /**
     * Bound to the main looper, so every UserInfoObserver.onChange runs on the UI thread whichever
     * thread registered it.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private static final int METHOD_GETINFO = 0;
    private static final int METHOD_UPDATEUSERINFO = 1;//updateAccountInfo
    private static final int METHOD_GETIDENTIFICIATIONID = 2;//获取验证id

    private UserInfoManager(Context context) {
        super(context);
    }

    /**
     * Only the first caller's Context reaches the constructor; later calls return the same
     * instance and ignore their argument.
     */
    public static UserInfoManager getInstance(Context context) {
        if( sInstance == null) {
            synchronized (UserInfoManager.class) {
                if( sInstance == null) {
                    sInstance = new UserInfoManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean getIdentifciationID(String serviceTicket, String osrm,String authenticationID, IResponseCallback callback){
        // The response listener travels as a binder inside args so the remote side can reply
        // later; the three strings go under the short keys "st", "a" and "at".
        Bundle args = AbstractCommu.getBundle(null, null, new ResponseCallback(getContext(), callback).getBinder());
        args.putString("st",serviceTicket);
        args.putString("a",osrm);
        args.putString("at",authenticationID);
        Bundle bundle = callMethod(METHOD_GETIDENTIFICIATIONID, args);
        Log.e(TAG,"getIdentifciationID isSuccess = "+bundle.getBoolean("v", false));
        // A reply bundle without "v" counts as failure.
        return bundle.getBoolean("v", false);
    }

    @Override
    public IBinder onGetCommu(Context context) {
        // The cast assumes Router's lookup under SERVER_NAME yields an IBinder.
        return (IBinder) Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getServer(SERVER_NAME);
    }

    public boolean registerUserInfoListener(Context context, IUserInfoUpdate userInfoUpdate) {
        UserInfoObserver userInfoObserver = new UserInfoObserver(mMainHandler, userInfoUpdate);
        // put returns the observer already stored for this listener, which is unregistered below
        // so re-registering does not leave the earlier observer attached.
        UserInfoObserver oldObserver = mUserInfoListeners.put(userInfoUpdate, userInfoObserver);
        Log.d(TAG, "register observer id = " + userInfoObserver.hashCode());
        try {
            final ContentResolver cr = context.getContentResolver();
            if (oldObserver != null) {
                cr.unregisterContentObserver(oldObserver);
            }
            Uri uri = Uri.parse("content://" + NOTIFY);
            Log.d(TAG, "register observer url = " + uri.toString());
            // notifyForDescendants is false, so only changes notified on this exact URI reach the
            // observer, not those on child paths.
            cr.registerContentObserver(uri, false, userInfoObserver);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean unregisterUserInfoListener(Context context, IUserInfoUpdate userInfoUpdate) {
        try {
            // For a listener that was never registered, remove returns null, hashCode then throws,
            // and the catch turns that into a false return.
            UserInfoObserver userInfoObserver = mUserInfoListeners.remove(userInfoUpdate);
            Log.d(TAG, "unregisterListener observer id = " + userInfoObserver.hashCode());
            final ContentResolver cr = context.getContentResolver();
            cr.unregisterContentObserver(userInfoObserver);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
       return true;
    }
    public boolean updateAccountInfo(){
        // Sends an empty argument bundle; success is read from "v" as in getIdentifciationID.
        Bundle bundle = callMethod(METHOD_UPDATEUSERINFO, new Bundle());
        Log.e(TAG,"updateAccountInfo isSuccess = "+bundle.getBoolean("v", false));
        return bundle.getBoolean("v", false);
    }

    public class UserInfoObserver extends ContentObserver {

        public IUserInfoUpdate listener;

        public UserInfoObserver(Handler handler, IUserInfoUpdate userInfoUpdate) {
            super(handler);
            this.listener = userInfoUpdate;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Log.d(TAG, "onChange selfChange = " + selfChange + ", uri = " + uri.toString());
            if (listener == null) {
                return;
            }
            // Exceptions from the listener are caught here, so they do not propagate into the
            // main-thread handler that dispatched onChange.
            try {
                listener.onUserinfUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getServerName() {
        return SERVER_NAME;
    }
}
