/*
 * Keeps a poll going through activity.scheduleDelayedCheck after errors, unreadable bodies and
 * unpaid answers alike. Only a non-empty expiredAt ends the chain. On that answer the VIP flag and
 * expiry go into ValbeVoApi statics, and message 0 is sent to memberPopupHandler.
 */
package app.valbevo;

import android.util.Log;

import app.voice.TtsPlayer;
import app.websocket.ResponseCallback2;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * PullPayStatus answer for the play screen's member popup {"data":{"isVip","expiredAt"}}. Once
 * paid (an expiry is set) the member state is kept and the popup closes; otherwise it asks again
 * in 3 s while the popup shows.
 */
public final class PayStatusCallback implements ResponseCallback2 {
    public final ValbeVoPlayActivity activity;

    public PayStatusCallback(ValbeVoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Call call, Exception e, String requestId) {
        Log.e("MyValbeVoPlayActivity", "pullPayStatus error: " + e);
        activity.scheduleDelayedCheck();
    }

    @Override
    public final void onResponse(String response, String requestId) {
        try {
            // A missing data object throws into the catch, which then schedules another check.
            JSONObject data = new JSONObject(response).getJSONObject("data");
            if (!data.optString("expiredAt").isEmpty()) {
                // debugLog receives isVip. GroupJoinHintShareClickListener kind 2 reads debugLog
                // to decide whether the hint image may be shown.
                ValbeVoApi.debugLog = data.optBoolean("isVip");
                // channel keeps the expiry string as received.
                ValbeVoApi.channel = data.optString("expiredAt");
                activity.memberPopupHandler.sendEmptyMessage(0);
                TtsPlayer.speak(activity.getApplicationContext(), "恭喜你开通会员成功");
                return;
            }
        } catch (Exception e) {
            Log.e("MyValbeVoPlayActivity", "pullPayStatus: ", e);
        }
        activity.scheduleDelayedCheck();
    }
}
