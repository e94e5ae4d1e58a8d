/*
 * Writes the server's reply to the Granted request, or the failure's exception, to the log under
 * the GrantedToken tag; no state or UI changes.
 */
package app.auth;

import android.util.Log;

import app.websocket.ResponseCallback2;

import okhttp3.Call;

/** Answer to Granted (the notification permission token); only logged. */
public final class GrantedTokenCallback implements ResponseCallback2 {
    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("GrantedToken", e.toString());
    }

    @Override
    public void onResponse(String body, String requestId) {
        Log.i("GrantedToken", body);
    }
}
