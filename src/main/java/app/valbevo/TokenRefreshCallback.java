/*
 * On success, reads data.result.token from the reply. It saves the token with the current time in
 * the SharedPreferences file named after the package. UiTaskRunnable type 0 sends the request that
 * ends here.
 */
package app.valbevo;

import android.content.SharedPreferences;
import android.util.Log;

import com.bralavan.funtouch.ValbeVoApplication;

import app.websocket.ResponseCallback2;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 刷新 Token
 */
public final class TokenRefreshCallback implements ResponseCallback2 {
    @Override
    public void onResponse(String response, String requestId) {
        Log.i("ValbeVoApplication", "refresh token response received");
        try {
            JSONObject result = new JSONObject(response).getJSONObject("data").getJSONObject("result");
            // Mode 0 is MODE_PRIVATE. Both keys go through one editor and are saved by a single
            // apply.
            SharedPreferences.Editor edit = this.application.getSharedPreferences(this.application.getPackageName(), 0).edit();
            edit.putString("token", result.getString("token"));
            edit.putLong("timestamp", System.currentTimeMillis());
            edit.apply();
        } catch (Exception e) {
            Log.d("ValbeVoApplication", e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception exception, String message) {
        Log.i("ValbeVoApplication", exception.toString());
    }

    public final ValbeVoApplication application;

    public TokenRefreshCallback(ValbeVoApplication valbeVoApplication) {
        this.application = valbeVoApplication;
    }
}
