/*
 * Each reply is one step of the pay-status polling: it either ends the loop or posts
 * PressedLookPayStatusTasks with kind 3 to mainHandler after 3000 ms. Every path except a
 * non-empty expiredAt reschedules, including errors and bodies that fail to parse.
 */
package app.pay;

import android.util.Log;

import app.websocket.ResponseCallback2;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.pay.MemberPayActivity;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * PullPayStatus reply for the member pay screen. Only the server's own word counts as paid: a
 * non-empty expiredAt stores both on ValbeVoApi and sends message 15; anything else asks
 * again 3 s later.
 */
public final class PayStatusCallback implements ResponseCallback2 {
    public final MemberPayActivity activity;

    public PayStatusCallback(MemberPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, String requestId) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            // optBoolean gives false when isVip is missing, and that false is what gets stored.
            boolean isVip = data.optBoolean("isVip");
            String expiredAt = data.optString("expiredAt");
            // As in the pay fragment and the play screen: an expiry ends the polling.
            if (!expiredAt.isEmpty()) {
                ValbeVoApi.debugLog = isVip;
                ValbeVoApi.channel = expiredAt;
                // Message 15 is sent only after both fields are stored, so whatever handles it
                // already sees the new values.
                activity.uiHandler.sendEmptyMessage(15);
                return;
            }
        } catch (Exception e) {
            Log.e("MemberPayActivity", "pullPayStatus onResponse: ", e);
        }
        activity.mainHandler.postDelayed(new app.valbevo.PressedLookPayStatusTasks(activity, 3), 3000);
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("MemberPayActivity", "pullPayStatus onError: " + requestId, e);
        activity.mainHandler.postDelayed(new app.valbevo.PressedLookPayStatusTasks(activity, 3), 3000);
    }
}
