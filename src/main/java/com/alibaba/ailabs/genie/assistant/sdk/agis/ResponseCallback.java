/*
 * Delivers asynchronous responses to an IResponseCallback as a session id, a status code and a
 * data string, with the data's "uuid" field dropped first.
 */
package com.alibaba.ailabs.genie.assistant.sdk.agis;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.ailabs.ipc.remote.CommuSvr;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCallback extends CommuSvr {

    private static final String TAG = "AGUIResponseCallback";

    private IResponseCallback mCallback;

    public ResponseCallback(Context context, IResponseCallback callback) {
        super(context);
        mCallback = callback;
    }
    
    @Override
    public Bundle onCommu(int method, Bundle bundle) {
        // Every method id is treated alike; a missing "s" or "c" reads as 0 through
        // Bundle.getInt's default.
        int session = bundle.getInt("s");
        int statusCode = bundle.getInt("c");
        String data = bundle.getString("d");
        if (data != null) {
            try {
                //过滤uuid
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.remove("uuid");
                data = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // response data may carry access tokens, so it is not logged
        Log.d(TAG, "sendEventToServer result sessionId = " + session + ", code = " + statusCode);
        // Without a listener the response is dropped.
        if (mCallback != null) {
            mCallback.onResponseCallback(session, statusCode, data);
        }
        return null;
    }
}
