/*
 * Writes the server's reply to the Reject request, or the failure's exception, to the log under
 * the RejectNotify tag; no state or UI changes.
 */
package app.callbacks;

import android.util.Log;

import app.websocket.ResponseCallback2;

import okhttp3.Call;

/** Answer to Reject (notification permission refused); only logged. */
public final class RejectNotifyCallback implements ResponseCallback2 {
    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("RejectNotify", e.toString());
    }

    @Override
    public void onResponse(String body, String requestId) {
        Log.i("RejectNotify", body);
    }
}
