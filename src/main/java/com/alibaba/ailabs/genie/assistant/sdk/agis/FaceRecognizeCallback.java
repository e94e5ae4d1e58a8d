/*
 * Receives face recognition results that the agis service sends back to the binder AgisManager
 * ships with its face requests, and hands the "fr" string to an IFaceRecognizeCallback.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.CommuSvr;

public class FaceRecognizeCallback extends CommuSvr {
    private static final String TAG = "FaceRecognizeCallback";
    private static final int METHOD_FACE_RECOGNIZE = 0;
    private IFaceRecognizeCallback mCallback;

    private FaceRecognizeCallback(Context context) {
        super(context);
    }

    public FaceRecognizeCallback(Context context, IFaceRecognizeCallback callback) {
        super(context);
        mCallback = callback;
    }

    @Override
    public Bundle onCommu(int method, Bundle args) {
        // Only method 0 is handled; any other id is ignored, and the reply is always null.
        if (method == METHOD_FACE_RECOGNIZE) {
            // A null args bundle or an exception thrown by the listener is caught and only
            // printed, so the remote call still returns.
            try {
                String info = args.getString("fr");
                IFaceRecognizeCallback callback = mCallback;
                Log.e(TAG, "code = " + info);
                if (callback != null) {
                    callback.onFaceRecognize(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
