/*
 * Parses the RedDotTip reply on the delivering thread, then posts the dot updates to the
 * activity's mainHandler. When data.refresh is positive it schedules the next RedDotTip with a
 * fresh callback, so polling runs as a chain of single requests rather than a timer. The chain
 * ends when refresh is 0, when a reply fails to parse, or when the screen is no longer active.
 */
package app.friend;

import android.util.Log;
import android.view.View;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * RedDotTip reply for the friends screen: shows the red dots of the applications and messages
 * tabs, then asks again after data.refresh seconds while the screen is shown.
 */
public final class SessionLoadCallback implements app.websocket.ResponseCallback2 {
    public final ValbeVoFriendActivity activity;

    public SessionLoadCallback(ValbeVoFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String body, String requestId) {
        try {
            JSONObject data = new JSONObject(body).getJSONObject("data");
            int applications = data.optInt("friendsApply");
            JSONObject messages = data.optJSONObject("friendsMessage");
            // A missing friendsMessage object counts as zero messages, so red_point2 hides.
            int messageCount = messages == null ? 0 : messages.optInt("num");
            int refresh = data.optInt("refresh");
            activity.mainHandler.post(() -> {
                activity.findViewById(R.id.red_point1).setVisibility(applications > 0 ? View.VISIBLE : View.GONE);
                activity.findViewById(R.id.red_point2).setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
                // A refresh of 0 or an absent field stops the chain; refresh 30 asks again after
                // 30 * 1000 = 30000 ms.
                if (refresh > 0) {
                    activity.mainHandler.postDelayed(() -> {
                        // Checked when the delay ends, not when it is set, so leaving or
                        // destroying the screen during the wait ends the chain.
                        if (activity.isActive && !activity.isDestroyed()) {
                            ValbeVoApi.redDotTip(new SessionLoadCallback(activity));
                        }
                    }, refresh * 1000L);
                }
            });
        } catch (Exception e) {
            Log.e("ValbeVoFriendActivity", e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("ValbeVoFriendActivity", e.toString());
    }
}
