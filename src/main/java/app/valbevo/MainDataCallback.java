/*
 * Handles the main screen's polling reply. It stores friendsMessage on the activity and, when
 * messages carry a token, dismisses any open dialog and posts an invitation toast. It then posts
 * the badge update and schedules the next poll after refresh seconds. That poll is a
 * UiActionRunnable of type 0, which calls redDotTip again with a new MainDataCallback.
 */
package app.valbevo;

import android.app.Dialog;
import android.util.Log;

import com.bralavan.funtouch.ValbeVoMainActivity;
import com.bralavan.funtouch.R;

import app.websocket.ResponseCallback2;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 主页面 回调
 */
public final class MainDataCallback implements ResponseCallback2 {
    @Override
    public void onError(Call call, Exception exception, String message) {
    }

    @Override
    public void onResponse(String response, String requestId) {
        try {
            // A missing key or bad JSON jumps to the catch, which only logs. Because scheduling
            // comes last, one malformed reply ends the polling.
            JSONObject data = new JSONObject(response).getJSONObject("data");
            Log.d("MyValbeVoMainActivity", data.toString());
            this.activity.pendingPayload = data.getJSONObject("friendsMessage");
            int i = data.getInt("friendsApply");
            if (this.activity.pendingPayload.getInt("num") > 0 && this.activity.pendingPayload.has("token")) {
                // token is itself a JSON string, and its groupId is copied onto the payload.
                this.activity.pendingPayload.put("groupId", new JSONObject(this.activity.pendingPayload.getString("token")).getInt("groupId"));
                Log.e("MyValbeVoMainActivity", this.activity.pendingPayload.toString());
                Dialog dialog = this.activity.skillContext;
                if (dialog != null) {
                    dialog.dismiss();
                    this.activity.skillContext = null;
                }
                this.activity.mainHandler.post(new ToastInviteLikeTasks(this, 1));
            }
            // The badge runnable is posted only when btn_push exists in the current layout.
            if (this.activity.findViewById(R.id.btn_push) != null) {
                this.activity.mainHandler.post(new FriendsBadgeUpdater(this, i));
            }
            // For example, refresh 30 schedules the next poll 30000 ms later.
            this.activity.mainHandler.postDelayed(new UiActionRunnable(this, 0), data.getInt("refresh") * 1000L);
        } catch (Exception e) {
            Log.e("MyValbeVoMainActivity", e.toString());
        }
    }

    public final ValbeVoMainActivity activity;

    public MainDataCallback(ValbeVoMainActivity valbeVoMainActivity) {
        this.activity = valbeVoMainActivity;
    }
}
