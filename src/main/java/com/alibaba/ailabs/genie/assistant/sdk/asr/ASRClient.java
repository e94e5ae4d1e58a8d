/*
 * Connects an app to a remote speech-recognition service. init records the context, builds the
 * client's key, registers this object with the IPC router and then registers the client info with
 * ASRManager. The service calls back through onCommu, which dispatches by id to status updates,
 * app context queries, generic calls or recognised commands. Recognised commands are parsed from
 * the "nlp" JSON and passed to the command listener, filtered by the listener type. Listeners are
 * held through weak references. The mode and flag setters push changes to ASRManager only while
 * the client is initialised; otherwise they update only the local client info, which goes out with
 * the next registration.
 */
package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.conn.ISvrConn;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * ASR Client
 */
public class ASRClient extends CommuSvr implements ISvrConn {
    public static final String TAG = "AliTVASRManager";
    public static final int ASR_MODE_DEFAULT = 0;
    /**
     * Bit value 1. When the client's result mode equals it, handleASRCommand skips NLP parsing and
     * returns an empty result.
     */
    public final static int ASR_MODE_INPUT_TEXT = 0B1;

    /**
     * Set only by init; the constructor's context goes to the superclass instead. Before init,
     * checkValid and clientToAsr therefore see no context.
     */
    private WeakReference<Context> mCtx;
    /**
     * Held weakly, like the other listeners, so the caller must keep its own strong reference.
     * Once the listener is collected, the getter returns null and its callbacks are dropped.
     */
    public WeakReference<OnASRCommandListener> mASRCommandListener;
    private WeakReference<OnNluResultListener> mOnNluResultListener;
    private WeakReference<OnUserBindListener> mOnUserBindListener;
    private WeakReference<OnGetMediaPolicyListener> mOnGetMediaPolicyListener;
    private WeakReference<OnFocusChangeListener> mOnFocusChangeListener;
    /**
     * Settings object sent to ASRManager on each registration. Its key identifies this client in
     * the later remote setter calls and in release.
     */
    private final ASRClientInfo mAsrClientInfo = new ASRClientInfo();
    /**
     * Selects which action hosts processAction forwards; DEFAULT_LISTENER forwards every action.
     */
    private OnASRCommandListener.ASRListenerType mListenerType = OnASRCommandListener.ASRListenerType.DEFAULT_LISTENER;
    private WeakReference<OnNotifyEvent> mOnNotifyEvent = null;

    /**
     * True between init and release; getASRManager returns null and checkValid returns false while
     * it is false.
     */
    private boolean mHasInit = false;

    private static final String ASR_STATUS_VOLUME_UPDATE = "volume_update";
    private static final String ASR_STATUS_START_RECORDING = "start_recording";
    private static final String ASR_STATUS_STOP_RECORDING = "stop_recording";
    private static final String ASR_STATUS_START_RECOGNIZING = "start_recognizing";
    private static final String ASR_STATUS_STOP_RECOGNIZING = "stop_recognizing";
    private static final String ASR_STATUS_ERROR = "error";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTION_PARAM = "action_param";
    public static final String KEY_DM_RESULT = "dm_result";
    public static final String KEY_NLG_RESULT = "nlg_result";

    public ASRClient(Context context) {
        super(context);
    }

    /**
     * True only after init and while the referenced context has not been collected.
     */
    private boolean checkValid() {
        return mHasInit && getCtx() != null;
    }

    private Context getCtx() {
        if (null != mCtx) {
            return mCtx.get();
        }
        return null;
    }

    /**
     * Reads the "nlp" string from the bundle, parses it and returns its "nlg_result" object.
     * Returns null when the string is empty or any step throws, including when the bundle is null.
     */
    public static JSONObject getNlgJson(Bundle nlpBundle) {
        try {
            String nlpResult = nlpBundle.getString("nlp");
            if (!TextUtils.isEmpty(nlpResult)) {
                JSONObject jsonObject = new JSONObject(nlpResult);
                return JSONUtils.getJSONObject(jsonObject, KEY_NLG_RESULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private OnASRCommandListener getOnASRCommandListener() {
        if (null != mASRCommandListener) {
            return mASRCommandListener.get();
        }
        return null;
    }

    private OnNluResultListener getOnNluResultListener() {
        if (null != mOnNluResultListener) {
            return mOnNluResultListener.get();
        }
        return null;
    }

    private OnUserBindListener getOnUserBindListener() {
        if (null != mOnUserBindListener) {
            return mOnUserBindListener.get();
        }
        return null;
    }

    /**
     * Matches host names case-sensitively; only the music and movie listener types use it.
     */
    private boolean isMediaHost(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return "Pause".equals(host)
                || "Stop".equals(host)
                || "Screen".equals(host)
                || "Play".equals(host)
                || "Select".equals(host)
                || "Continue".equals(host);
    }

    private ASRCommandReturn onNLPResult(Bundle asrCommandBundle) {
        ASRCommandReturn result = new ASRCommandReturn();
        String nlpResult = asrCommandBundle.getString("nlp");
        Log.e(TAG, "onNLPResult->nlpResult = " + nlpResult);
        if (!TextUtils.isEmpty(nlpResult)) {
            try {
                JSONObject jsonObject = new JSONObject(nlpResult);
                JSONObject dmApp = JSONUtils.getJSONObject(jsonObject, KEY_DM_RESULT);
                if (dmApp != null) {
                    String action = JSONUtils.getJSONString(dmApp, KEY_ACTION);
                    if (!TextUtils.isEmpty(action)) {
                        Uri actionUri = Uri.parse(action);
                        if ("Action".equalsIgnoreCase(actionUri.getScheme()) && !TextUtils.isEmpty(actionUri.getHost())) {
                            return processAction(actionUri, dmApp, asrCommandBundle);
                        }
                    }
                }
            } catch (Throwable tt) {
                tt.printStackTrace();
            }
        }
        // Fallback path; with no listener set, the empty ASRCommandReturn created above is
        // returned.
        OnASRCommandListener onASRCommandListener = getOnASRCommandListener();
        if (onASRCommandListener != null) {
            result = onASRCommandListener.onNLUResult("", "", "", asrCommandBundle);
        }
        return result;
    }

    private ASRCommandReturn processAction(final Uri actionUri, JSONObject dmApp, final Bundle asrCommandBundle) {
        ASRCommandReturn result = new ASRCommandReturn();
        OnASRCommandListener onASRCommandListener = getOnASRCommandListener();
        OnASRCommandListener.ASRListenerType listenerType = mListenerType;
        Log.e(TAG, "processAction->dmResult = " + dmApp.toString());
        if (null != actionUri && onASRCommandListener != null && null != listenerType) {
            String host = actionUri.getHost();
            String path = actionUri.getPath();
            Log.e(TAG, "processAction->actionUri =" + actionUri.toString() + " host:" + host +
                    " path:" + path + " param:" + JSONUtils.getJSONString(dmApp, KEY_ACTION_PARAM));
            switch (listenerType) {
                // Music and movie types share one filter, and both accept Multimedia actions with
                // any path.
                case MUSIC_LISTENER:
                case MOVIE_LISTENER: {
                    if ("Multimedia".equals(host)
                            || "Music".equals(host)
                            || "Audio".equals(host)
                            || "Video".equals(host)
                            || isMediaHost(host)) {
                        result = onASRCommandListener.onNLUResult(host,
                                TextUtils.isEmpty(path) ? host : path,
                                JSONUtils.getJSONString(dmApp, KEY_ACTION_PARAM),
                                asrCommandBundle);
                    }
                    break;
                }
                case ELECTRICAL_LISTENER: {
                    if ("air_conditioner".equals(host)
                            || "air_cube".equals(host)
                            || "air_cleaner".equals(host)
                            || "water_heater".equals(host)) {
                        result = onASRCommandListener.onNLUResult(host,
                                TextUtils.isEmpty(path) ? host : path,
                                JSONUtils.getJSONString(dmApp, KEY_ACTION_PARAM),
                                asrCommandBundle);
                    }
                    break;
                }
                // Signal actions pass with any path, but Multimedia actions pass only for the
                // exact path "/Tvchannel/Switch".
                case TVSHOW_LISTENER: {
                    if ("Signal".equals(host)
                            || ("Multimedia".equals(host) && "/Tvchannel/Switch".equals(path))) {
                        result = onASRCommandListener.onNLUResult(host,
                                TextUtils.isEmpty(path) ? host : path,
                                JSONUtils.getJSONString(dmApp, KEY_ACTION_PARAM),
                                asrCommandBundle);
                    }
                    break;
                }
                case DEFAULT_LISTENER:
                default: {
                    result = onASRCommandListener.onNLUResult(host,
                            TextUtils.isEmpty(path) ? host : path,
                            JSONUtils.getJSONString(dmApp, KEY_ACTION_PARAM),
                            asrCommandBundle);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Registers the client info and this object's binder with ASRManager. Returns false when the
     * client is not initialised or the context is gone.
     */
    private boolean triggerAll() {
        ASRManager asrManager = getASRManager();
        boolean ret = false;
        if (asrManager != null) {
            ret = asrManager.registerClient(mAsrClientInfo, getBinder());
        }
        Log.e(TAG, "triggerAll:" + " ret = " + ret + ",key = " + "key" + ", client info =" + mAsrClientInfo.toString() + ", asrManager= " + asrManager);
        return ret;
    }

    /**
     * Dispatches a generic call by its "id" value to the matching listener and returns that
     * listener's reply bundle. It returns null when the listener is missing or gives no reply. An
     * unlisted id, including a missing one read as 0, goes to the command listener's asrToClient.
     * Any exception is caught and yields null.
     */
    public Bundle asrToClient(Bundle dataBundle) {
        try {
            int id = dataBundle.getInt("id");
            Bundle result = null;
            switch (id) {
                case 10001:
                    // Answered from CommonUtils without needing any listener.
                    result = CommonUtils.isForegroundBundle(getContext());
                    break;
                case 10003:
                    OnUserBindListener onUserBindListener = getOnUserBindListener();
                    if (onUserBindListener != null) {
                        // Callback types other than 100 and 101 are ignored.
                        int callBackType = dataBundle.getInt("call_back_type");// callback type
                        if (callBackType == 100) { // qrcode callback
                            String qrCode = dataBundle.getString("data");// qrcode
                            onUserBindListener.onQrCodeCallBack(qrCode);
                        } else if (callBackType == 101) {// user bind callback
                            boolean isBind = dataBundle.getBoolean("data");
                            onUserBindListener.onUserBind(isBind);
                        }
                    }
                    break;
                case 10002:
                    OnNluResultListener onNluResultListener = getOnNluResultListener();
                    if (onNluResultListener != null) {
                        String data = dataBundle.getString("data");
                        String returnStr = onNluResultListener.onNluResult(data);
                        // A null reply from the listener leaves result null, so the caller
                        // receives no bundle.
                        if (returnStr != null) {
                            result = new Bundle();
                            result.putString("data", returnStr);
                        }
                    }
                    break;
                case 10005:
                    OnFocusChangeListener onFocusChangeListener = getOnFocusChangeListener();
                    if (onFocusChangeListener != null) {
                        boolean hasFocus = dataBundle.getBoolean("data");
                        onFocusChangeListener.onFocusChange(hasFocus);
                    }
                    break;
                case 10004:
                    OnGetMediaPolicyListener onGetMediaPolicyListener = getOnGetMediaPolicyListener();
                    if (onGetMediaPolicyListener != null) {
                        // Unlike 10002, the policy is always wrapped once a listener exists.
                        int policy = onGetMediaPolicyListener.onGetMediaPolicy();
                        result = new Bundle();
                        result.putInt("data", policy);
                    }
                    break;
                case 10007:
                    OnNotifyEvent onNotifyEvent = getOnNotifyEvent();
                    if (onNotifyEvent != null) {
                        int event = dataBundle.getInt("type");
                        int arg1 = dataBundle.getInt("arg1");
                        String data = dataBundle.getString("data");
                        onNotifyEvent.onNotifyEvent(event, arg1, data);
                    }
                    break;
                default:
                    OnASRCommandListener onASRCommandListener = getOnASRCommandListener();
                    if (onASRCommandListener != null) {
                        // A throwing listener leaves result null, and the method returns that
                        // null.
                        try {
                            result = onASRCommandListener.asrToClient(dataBundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the listener, then asks the service through call 10003 whether binding is needed,
     * reading "is_need_bind" from the reply. Returns false when there is no context (before init)
     * or no reply. The later QR code and bind results arrive through asrToClient id 10003.
     */
    public boolean checkBindUser(OnUserBindListener onUserBindListener) {
        mOnUserBindListener = new WeakReference<>(onUserBindListener);
        Bundle clientToAsr = clientToAsr(10003, new Bundle());
        if (null != clientToAsr) {
            return clientToAsr.getBoolean("is_need_bind");
        }
        return false;
    }

    /**
     * Needs only a live context, not mHasInit, so it still reaches the service after release while
     * the context lives.
     */
    private Bundle clientToAsr(int id, Bundle bundle) {
        Context ctx = getCtx();
        if (null != ctx) {
            return ASRManager.getInstance(ctx).clientToAsr(id, bundle);
        }
        return null;
    }

    /**
     * Returns null before init, after release, or once the context is collected. The setters rely
     * on this null to skip the remote update.
     */
    public ASRManager getASRManager() {
        if (!mHasInit) return null;
        Context ctx = getCtx();
        if (null == ctx) {
            return null;
        }
        return ASRManager.getInstance(ctx);
    }

    /**
     * Lets the command listener fill a fresh AppContextData and returns it serialised by
     * AppContextData.toString. Returns null when the client is invalid, has no listener, or hits
     * any exception.
     */
    public String getAppContextData() {
        if (!checkValid()) {
            Log.e(TAG, "getAppContextData: no valid");
            return null;
        }
        OnASRCommandListener onASRCommandListener = getOnASRCommandListener();
        if (onASRCommandListener != null) {
            try {
                AppContextData data = new AppContextData();
                onASRCommandListener.getAppContextData(data);
                return AppContextData.toString(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public OnFocusChangeListener getOnFocusChangeListener() {
        if (null != mOnFocusChangeListener) {
            return mOnFocusChangeListener.get();
        }
        return null;
    }

    public OnGetMediaPolicyListener getOnGetMediaPolicyListener() {
        if (null != mOnGetMediaPolicyListener) {
            return mOnGetMediaPolicyListener.get();
        }
        return null;
    }

    public OnNotifyEvent getOnNotifyEvent() {
        if (null != mOnNotifyEvent) {
            return mOnNotifyEvent.get();
        }
        return null;
    }

    /**
     * Always returns a non-null ASRCommandReturn. It is empty when the client is invalid, when the
     * listener or bundle is missing, or when the result mode is ASR_MODE_INPUT_TEXT. Any other
     * mode, such as ASR_MODE_DEFAULT (0), parses the NLP result.
     */
    public ASRCommandReturn handleASRCommand(Bundle asrCommandBundle) {
        ASRCommandReturn result = new ASRCommandReturn();
        if (!checkValid()) {
            Log.e(TAG, "handleASRCommand -> asrCommandBundle no valid");
            return result;
        }
        OnASRCommandListener onASRCommandListener = getOnASRCommandListener();
        if (null != onASRCommandListener && null != asrCommandBundle) {
            if (mAsrClientInfo.getResultMode() != ASR_MODE_INPUT_TEXT) {
                ASRCommandReturn nlpResult = onNLPResult(asrCommandBundle);
                if (nlpResult != null) {
                    result = nlpResult;
                }
            }
        }
        Log.e(TAG, "handleASRCommand process result = " + result.toString());
        return result;
    }

    /**
     * Must run before the setters can update the service and before callbacks are handled. The
     * package name is set before updateKey so the key includes it. mHasInit turns true before
     * triggerAll because getASRManager returns null otherwise. The key is computed only here, so a
     * class name set by setActivity after init leaves it unchanged.
     */
    public void init(Context ctx, boolean isShowAsrUI) {
        mCtx = new WeakReference<>(ctx);
        mAsrClientInfo.setPackageName(ctx.getPackageName());
        mAsrClientInfo.setShowUI(isShowAsrUI);
        mHasInit = true;
        mAsrClientInfo.updateKey();
        // Registers with the router using the inherited context field; server status changes then
        // arrive through onServerStatusChange.
        Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server").registerServerConnection(
                ASRManager.getServerName(), this, true);
        triggerAll();
    }

    /**
     * Maps the "status" string, ignoring case, to an ASRStatus. A null bundle or a missing or
     * unknown status gives ASR_STATUS_NULL, and the bundle is still passed on even when it is
     * null.
     */
    public void onASRStatusUpdate(Bundle bundle) {
        OnASRCommandListener onASRCommandListener = getOnASRCommandListener();
        if (onASRCommandListener == null) {
            Log.d(TAG, "no onASRStatusUpdate listener");
            return;
        }

        OnASRCommandListener.ASRStatus status = OnASRCommandListener.ASRStatus.ASR_STATUS_NULL;
        if (bundle != null) {
            String statusStr = bundle.getString("status");
            if (!TextUtils.isEmpty(statusStr)) {
                if (ASR_STATUS_START_RECORDING.equalsIgnoreCase(statusStr)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECORD_START;
                } else if (ASR_STATUS_STOP_RECORDING.equalsIgnoreCase(statusStr)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECORD_END;
                } else if (ASR_STATUS_START_RECOGNIZING.equalsIgnoreCase(statusStr)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECOGNIZE_START;
                } else if (ASR_STATUS_STOP_RECOGNIZING.equalsIgnoreCase(statusStr)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_RECOGNIZE_END;
                } else if (ASR_STATUS_VOLUME_UPDATE.equalsIgnoreCase(statusStr)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_VOLUME_UPDATE;
                } else if (ASR_STATUS_ERROR.equalsIgnoreCase(statusStr)) {
                    status = OnASRCommandListener.ASRStatus.ASR_STATUS_ERROR;
                }
            }
        }

        Log.d(TAG, "onASRStatusUpdate status = " + status);

        onASRCommandListener.onASRStatusUpdated(status, bundle);
    }

    /**
     * Entry point for calls from the service: 1 is a status update with no reply, 2 returns app
     * context data, 3 is a generic call through asrToClient, and 4 is a recognised command whose
     * reply is getReturnEx. Other ids return null.
     */
    @Override
    public Bundle onCommu(int id, Bundle data) {
        if (1 == id) {
            onASRStatusUpdate(data);
        } else if (2 == id) {
            return AbstractCommu.getBundle(getAppContextData());
        } else if (3 == id) {
            return asrToClient(data);
        } else if (4 == id) {
            return AbstractCommu.getBundle(handleASRCommand(data).getReturnEx());
        }
        return null;
    }

    /**
     * Re-sends the registration each time the router reports the server's status, provided the
     * client is initialised and its context is alive.
     */
    @Override
    public void onServerStatusChange(String server, IBinder binder) {
        if (!checkValid()) {
            Log.e(TAG, "onStatusChange: has expiration," +
                    " serverName = " + server +
                    ", binder = " + binder);
            return;
        }
        Log.e(TAG, "onStatusChange: serverName = " + server +
                ", binder = " + binder);
        triggerAll();
    }

    /**
     * Unregisters by key from ASRManager, then from the router, and clears mHasInit last; clearing
     * it first would make getASRManager return null. Afterwards the setters change only local info
     * and handleASRCommand returns empty results.
     */
    public void release() {
        ASRManager asrManager = getASRManager();
        boolean ret = false;
        if (asrManager != null) {
            ret = asrManager.unregisterClient(mAsrClientInfo.getKey());
        }
        Log.e(TAG, "release" +
                " key =  " + mAsrClientInfo.getKey()
                + " ,ret = " + ret
                + ", init = " + mHasInit
                + ", self = " + this);
        Router.getInstance(mContext, "com.alibaba.ailabs.genie.assistant.server").unregisterServerConnection(ASRManager.getServerName(), this);
        mHasInit = false;
    }

    public ASRClient setASRListenerType(OnASRCommandListener.ASRListenerType listenerType) {
        this.mListenerType = listenerType;
        return this;
    }

    /**
     * Stores the mode locally so the next registration carries it, and also pushes it by key when
     * already initialised; the other flag setters follow the same pattern.
     */
    public ASRClient setASRResultMode(int resultMode) {
        mAsrClientInfo.setResultMode(resultMode);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) {
            asrManager.setResultMode(mAsrClientInfo.getKey(), resultMode);
        }
        return this;
    }

    public ASRClient setASRServerMode(int serverMode) {
        mAsrClientInfo.setServerMode(serverMode);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) {
            asrManager.setServerMode(mAsrClientInfo.getKey(), serverMode);
        }
        return this;
    }

    /**
     * Records the activity's class name, which enters the key only if set before init. A null
     * activity is ignored, and exceptions are swallowed.
     */
    public ASRClient setActivity(Activity at) {
        try {
            if (null != at)
                mAsrClientInfo.setClassName(at.getComponentName().getClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public ASRClient setAliTVASREnable(boolean isEnable) {
        mAsrClientInfo.setEnable(isEnable);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) {
            asrManager.setEnable(mAsrClientInfo.getKey(), isEnable);
        }
        return this;
    }

    public ASRClient setBackgroundService(boolean isBackgroundService) {
        mAsrClientInfo.setBackgroundService(isBackgroundService);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) {
            asrManager.setBackgroundService(mAsrClientInfo.getKey(), isBackgroundService);
        }
        return this;
    }

    public ASRClient setIsWindowType(boolean isWindowType) {
        mAsrClientInfo.setWindowType(isWindowType);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) {
            asrManager.setWindowType(mAsrClientInfo.getKey(), isWindowType);
        }
        return this;
    }

    /**
     * Passing null clears the listener, after which command handling returns empty results.
     */
    public ASRClient setOnASRCommandListener(OnASRCommandListener onASRCommandListener) {
        mASRCommandListener = null;
        if (null != onASRCommandListener) {
            mASRCommandListener = new WeakReference<>(onASRCommandListener);
        }
        return this;
    }

    public ASRClient setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        if (null != onFocusChangeListener) {
            mOnFocusChangeListener = new WeakReference<>(onFocusChangeListener);
        } else {
            mOnFocusChangeListener = null;
        }
        return this;
    }

    public ASRClient setOnGetMediaPolicyListener(OnGetMediaPolicyListener onGetMediaPolicyListener) {
        if (null != onGetMediaPolicyListener) {
            mOnGetMediaPolicyListener = new WeakReference<>(onGetMediaPolicyListener);
        } else {
            mOnGetMediaPolicyListener = null;
        }
        Log.e(TAG, "setOnGetMediaPolicyListener = " + onGetMediaPolicyListener);
        return this;
    }

    /**
     * Unlike the other setters, this one wraps null too; the getter then returns null just the
     * same.
     */
    public ASRClient setOnNluResultListener(OnNluResultListener onNluResultListener) {
        mOnNluResultListener = new WeakReference<>(onNluResultListener);
        return this;
    }

    public ASRClient setOnNotifyEvent(OnNotifyEvent onNotifyEvent) {
        if (null != onNotifyEvent) {
            mOnNotifyEvent = new WeakReference<>(onNotifyEvent);
        } else {
            mOnNotifyEvent = null;
        }
        return this;
    }

    /**
     * Sets only the local pkg field, with no remote update. It becomes the key only when no class
     * name is set before init.
     */
    public ASRClient setPackageName(String packageName) {
        mAsrClientInfo.setPkg(packageName);
        return this;
    }

    /**
     * init also sets this flag from its isShowAsrUI argument.
     */
    public ASRClient showASRUI(boolean showUI) {
        mAsrClientInfo.setShowUI(showUI);
        ASRManager asrManager = getASRManager();
        if (asrManager != null) {
            asrManager.showASRUI(mAsrClientInfo.getKey(), showUI);
        }
        return this;
    }

    /**
     * Private, so outside code must construct the client with a Context.
     */
    private ASRClient() {
        super(null);
    }

}
