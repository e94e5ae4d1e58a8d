/*
 * Talks to the assistant's ASR service from this process through one shared instance. Every call
 * goes through CommuClient, which gets the service binder from onGetCommu and sends a method
 * number with a Bundle. A client registers once with its full settings, changes single settings by
 * its key, and unregisters by that same key. Each setter returns the service's boolean answer.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

/**
 * Process-wide client for the ASR service. A client is known to the service by its key
 * (ASRClientInfo.getKey); the setters update that client's entry.
 */
public class ASRManager extends CommuClient {
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.asr";
    /**
     * These method numbers must match the service's numbering; renumbering one sends the call to a
     * different operation.
     */
    private static final int METHOD_REGISTER_CLIENT = 1;
    private static final int METHOD_UNREGISTER_CLIENT = 2;
    private static final int METHOD_CLIENT_TO_ASR = 3;
    private static final int METHOD_SET_RESULT_MODE = 4;
    private static final int METHOD_SET_SERVER_MODE = 5;
    private static final int METHOD_SET_ENABLE = 6;
    private static final int METHOD_SET_BACKGROUND_SERVICE = 7;
    private static final int METHOD_SET_WINDOW_TYPE = 8;
    private static final int METHOD_SHOW_ASR_UI = 9;
    private static ASRManager sInstance;

    private ASRManager(Context context) {
        super(context);
    }

    /**
     * The context from the first call is kept.
     */
    public static ASRManager getInstance(Context context) {
        // The first caller's context is held for the singleton's whole life, so passing an
        // application context avoids holding a short-lived activity.
        if (sInstance == null) {
            synchronized (ASRManager.class) {
                if (sInstance == null) {
                    sInstance = new ASRManager(context);
                }
            }
        }
        return sInstance;
    }

    public static String getServerName() {
        return SERVER_NAME;
    }

    @Override
    public IBinder onGetCommu(Context context) {
        // The binder is looked up in the assistant's server process by the ASR service name.
        return (IBinder) Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getServer(SERVER_NAME);
    }

    /**
     * Sends every field of info, keyed by name, with the client's callback binder under "b".
     */
    public boolean registerClient(ASRClientInfo info, IBinder binder) {
        // The bundle starts with the key and callback binder from getBundle, and each setting is
        // then added under its own name.
        Bundle args = AbstractCommu.getBundle(null, info.getKey(), binder);
        args.putString("packageName", info.getPackageName());
        args.putString("pkg", info.getPkg());
        args.putString("className", info.getClassName());
        args.putBoolean("showUI", info.isShowUI());
        args.putInt("resultMode", info.getResultMode());
        args.putInt("serverMode", info.getServerMode());
        args.putBoolean("enable", info.isEnable());
        args.putBoolean("backgroundService", info.isBackgroundService());
        args.putBoolean("windowType", info.isWindowType());
        return callBooleanMethod(METHOD_REGISTER_CLIENT, args);
    }

    public boolean unregisterClient(String key) {
        return callBooleanMethod(METHOD_UNREGISTER_CLIENT, AbstractCommu.getBundle(key));
    }

    /**
     * Sends a request with its "id"; null when the service is not reachable.
     */
    public Bundle clientToAsr(int id, Bundle bundle) {
        // The id is written into the caller's own bundle, so this call changes that bundle.
        bundle.putInt("id", id);
        return callMethod(METHOD_CLIENT_TO_ASR, bundle);
    }

    /**
     * Both set overloads build a bundle holding only the key and one named value, so each setter
     * changes one field of the registered entry.
     */
    private boolean set(int method, String key, String name, boolean value) {
        Bundle args = AbstractCommu.getBundle(key);
        args.putBoolean(name, value);
        return callBooleanMethod(method, args);
    }

    private boolean set(int method, String key, String name, int value) {
        Bundle args = AbstractCommu.getBundle(key);
        args.putInt(name, value);
        return callBooleanMethod(method, args);
    }

    /**
     * For example, setResultMode(key, 2) sends method 4 with resultMode 2 under that key.
     */
    public boolean setResultMode(String key, int resultMode) {
        return set(METHOD_SET_RESULT_MODE, key, "resultMode", resultMode);
    }

    public boolean setServerMode(String key, int serverMode) {
        return set(METHOD_SET_SERVER_MODE, key, "serverMode", serverMode);
    }

    public boolean setEnable(String key, boolean enable) {
        return set(METHOD_SET_ENABLE, key, "enable", enable);
    }

    public boolean setBackgroundService(String key, boolean backgroundService) {
        return set(METHOD_SET_BACKGROUND_SERVICE, key, "backgroundService", backgroundService);
    }

    public boolean setWindowType(String key, boolean windowType) {
        return set(METHOD_SET_WINDOW_TYPE, key, "windowType", windowType);
    }

    public boolean showASRUI(String key, boolean showUI) {
        return set(METHOD_SHOW_ASR_UI, key, "showUI", showUI);
    }
}
