/*
 * Stores the EnterPay reply's data object as activity.payData and, after three seconds, posts
 * PressedLookPayStatusTasks with kind 3 to mainHandler so the status checks resume. Bad JSON or a
 * missing data object leaves payData as it was and starts no checks, and an error is only logged.
 */
package app.pay;

import android.util.Log;

import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.pay.MemberPayActivity;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * EnterPay reply when the member pay screen comes back: keeps the data and starts the pay-status
 * checks again 3 s later; the plans shown and the one chosen stay as they are.
 */
public final class PayReloadCallback implements ResponseCallback2 {
    public final MemberPayActivity activity;

    public PayReloadCallback(MemberPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, String requestId) {
        try {
            activity.payData = new JSONObject(response).getJSONObject("data");
            activity.mainHandler.postDelayed(new app.valbevo.PressedLookPayStatusTasks(activity, 3), 3000);
        } catch (Exception e) {
            Log.e("MemberPayActivity", "reloadPayData onResponse: ", e);
        }
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("MemberPayActivity", "reloadPayData onError: " + requestId, e);
    }
}
