/*
 * Stores appId, token and zegoUserId on the play activity on the delivering thread, then does the
 * engine work on mainHandler. Missing fields become 0 or "" through the opt getters rather than
 * failing.
 */
package app.valbevo;

import android.util.Log;

import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * GetZegoToken answer {"data":{"appId","token","userId"}}: keeps the voice credentials, creates
 * the ZEGO engine on the main thread and enters the voice room if the game already named it.
 */
public final class AppIdCallback implements ResponseCallback2 {
    public final ValbeVoPlayActivity activity;

    public AppIdCallback(ValbeVoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Call call, Exception e, String requestId) {
        Log.e("MyValbeVoPlayActivity", "getZegoToken error: " + e);
    }

    @Override
    public final void onResponse(String response, String requestId) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            activity.appId = data.optInt("appId");
            activity.token = data.optString("token");
            activity.zegoUserId = data.optString("userId");
            activity.mainHandler.post(() -> {
                // The reply can arrive after the screen has closed; returning here keeps an engine
                // from being created for a destroyed activity.
                if (activity.isDestroyed()) return;
                activity.initZegoEngine();
                // roomId 0 means no room has been named yet, so only the engine is created.
                if (activity.roomId != 0) {
                    activity.loginZegoRoom(activity.roomId);
                }
            });
        } catch (Exception e) {
            Log.e("MyValbeVoPlayActivity", "getZegoToken: ", e);
        }
    }
}
