/*
 * Client for the assistant's agis service, covering the previous end TTS session id, face
 * registration and recognition, and open-platform access tokens. Each method packs its arguments
 * into a Bundle and calls callMethod with a fixed integer id, and the remote binder comes from
 * onGetCommu via Router. Calls that expect asynchronous results wrap the caller's listener in a
 * FaceRecognizeCallback or ResponseCallback and ship its binder in the args, while the synchronous
 * return is only a boolean or a session id.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuClient;

public class AgisManager extends CommuClient {
    private static final String TAG = "AgisManager";
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.agis";
    /**
     * Volatile singleton, built once by double-checked locking in getInstance with the first
     * caller's Context.
     */
    private static volatile AgisManager sInstance;
    private static final int METHOD_GET_PREVIOUS_END_TTS = 2;
    private static final int METHOD_REGISTER_FACE_INFO = 60;
    private static final int METHOD_DELETE_FACE_INFO = 61;
    private static final int METHOD_START_FACE_RECOGNIZE = 62;
    private static final int METHOD_STOP_FACE_RECOGNIZE = 63;
    private static final int METHOD_INIT_FACE_RECOGNIZE = 64;
    private static final int METHOD_UNINIT_FACE_RECOGNIZE = 65;
    private static final int METHOD_DELETE_ALL_FACE_INFO = 66;
    private static final int METHOD_GET_OPEN_API_ACCESS_TOKEN = 80;

    private AgisManager(Context context) {
        super(context);
    }

    public static AgisManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AgisManager.class) {
                if (sInstance == null) {
                    sInstance = new AgisManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 获取上一次的end tts
     */
    public int getPreviousEndTts() {
        // Passes null args; a null reply and a reply without "s" both yield -1.
        Bundle bundle = callMethod(METHOD_GET_PREVIOUS_END_TTS, null);
        int session = -1;
        if (bundle != null) {
            session = bundle.getInt("s", -1);
        }
        Log.d(TAG, "getPreviousEndTts sessionId = " + session);
        return session;
    }

    public boolean registerFaceInfo(String groupId, String memberId, String imgPath, IFaceRecognizeCallback callback) {
        // The callback's binder rides along in args so face results can reach it later through
        // FaceRecognizeCallback.onCommu; the boolean return is only what AbstractCommu.getBoolean
        // reads from the immediate reply.
        Bundle args = AbstractCommu.getBundle(null, null, new FaceRecognizeCallback(getContext(), callback).getBinder());
        args.putString("groupId", groupId);
        args.putString("memberId", memberId);
        args.putString("imgPath", imgPath);
        Bundle bundle = callMethod(METHOD_REGISTER_FACE_INFO, args);
        return AbstractCommu.getBoolean(bundle);
    }

    public boolean deleteFaceInfo(String groupId, String memberId, IFaceRecognizeCallback callback) {
        Bundle args = AbstractCommu.getBundle(null, null, new FaceRecognizeCallback(getContext(), callback).getBinder());
        args.putString("groupId", groupId);
        args.putString("memberId", memberId);
        Bundle bundle = callMethod(METHOD_DELETE_FACE_INFO, args);
        return AbstractCommu.getBoolean(bundle);
    }

    public boolean startFaceRecognize(IFaceRecognizeCallback callback) {
        Bundle params = AbstractCommu.getBundle(null, null, new FaceRecognizeCallback(getContext(), callback).getBinder());
        Bundle bundle = callMethod(METHOD_START_FACE_RECOGNIZE, params);
        return AbstractCommu.getBoolean(bundle);
    }

    public boolean stopFaceRecognize() {
        // No callback binder is sent, so stopping gives this side no asynchronous result.
        Bundle params = AbstractCommu.getBundle(null, null, null);
        Bundle bundle = callMethod(METHOD_STOP_FACE_RECOGNIZE, params);
        return AbstractCommu.getBoolean(bundle);
    }

    public boolean initFaceRecognize(String config) {
        // A FaceRecognizeCallback with a null listener is still sent; any result it later receives
        // is dropped by its null check. The config string travels under "arg".
        Bundle params = AbstractCommu.getBundle(null, null, new FaceRecognizeCallback(getContext(), null).getBinder());
        params.putString("arg", config);
        Bundle bundle = callMethod(METHOD_INIT_FACE_RECOGNIZE, params);
        return AbstractCommu.getBoolean(bundle);
    }

    public boolean unInitFaceRecognize(String config) {
        // Mirrors initFaceRecognize with the same "arg" key, but without a callback binder.
        Bundle params = AbstractCommu.getBundle(null, null, null);
        params.putString("arg", config);
        Bundle bundle = callMethod(METHOD_UNINIT_FACE_RECOGNIZE, params);
        return AbstractCommu.getBoolean(bundle);
    }

    public boolean deleteAllFaceInfo(IFaceRecognizeCallback callback) {
        // Same pattern as deleteFaceInfo but with no group or member keys, so the request is not
        // scoped to one member.
        Bundle params = AbstractCommu.getBundle(null, null, new FaceRecognizeCallback(getContext(), callback).getBinder());
        Bundle bundle = callMethod(METHOD_DELETE_ALL_FACE_INFO, params);
        return AbstractCommu.getBoolean(bundle);
    }

    /**
     * 获取开放平台access token
     */
    public int getOpenApiAccessToken(String args, IResponseCallback callback){
        // The arguments go as one string under "args"; anything the request yields beyond the
        // session id reaches the callback through ResponseCallback, never through this method's
        // int return.
        Bundle params = AbstractCommu.getBundle(null, null, new ResponseCallback(getContext(), callback).getBinder());
        params.putString("args", args);
        Bundle bundle = callMethod(METHOD_GET_OPEN_API_ACCESS_TOKEN, params);
        // As in getPreviousEndTts, -1 stands for a null reply or a missing "s".
        int session = -1;
        if (bundle != null) {
            session = bundle.getInt("s", -1);
        }
        Log.w(TAG, "getOpenApiAccessToken sessionId = " + session + ", args = " + args);
        return session;
    }

    @Override
    public IBinder onGetCommu(Context context) {
        // Both managers resolve their binder from the same server package; only SERVER_NAME
        // differs.
        return (IBinder) Router.getInstance(context, "com.alibaba.ailabs.genie.assistant.server").getServer(SERVER_NAME);
    }
}
