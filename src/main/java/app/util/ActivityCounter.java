/*
 * Writes the DealGameInvite reply body, or the failure's exception, to the log under that tag; it
 * keeps no state and changes no UI.
 */
package app.util;

import android.util.Log;

import app.websocket.ResponseCallback2;

import okhttp3.Call;

/** Answer to DealGameInvite; only logged. */
public final class ActivityCounter implements ResponseCallback2 {
    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("DealGameInvite", e.toString());
    }

    @Override
    public void onResponse(String body, String requestId) {
        Log.i("DealGameInvite", body);
    }
}
