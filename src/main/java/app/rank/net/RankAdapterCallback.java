/*
 * Handles a rank-adapter network response. It parses the data object, logs it, passes its message
 * to TtsPlayer.speak and, on error code 0, posts an ActivityUiRunnable with code 2 to the
 * activity's main handler. Parse and request errors are logged, never rethrown.
 */
package app.rank.net;

import android.util.Log;

import com.bralavan.funtouch.rank.ValbeVoRankActivity;
import com.bralavan.funtouch.rank.ValbeVoRankAdapter;

import okhttp3.Call;

import org.json.JSONObject;

import app.valbevo.ActivityUiRunnable;
import app.voice.TtsPlayer;
import app.websocket.ResponseCallback2;

public final class RankAdapterCallback implements ResponseCallback2 {

    public final ValbeVoRankAdapter adapter;

    @Override
    public void onResponse(String response, String id) {

        try {
            // A missing or non-object data field throws JSONException, which the catch below logs,
            // so nothing is spoken or posted.
            JSONObject data = new JSONObject(response).getJSONObject("data");
            Log.d("ValbeVoRankAdapter", data.toString());
            TtsPlayer.speak(adapter.context, data.getString("message"));
            // Only error code 0 triggers a refresh. adapter.context must be a
            // ValbeVoRankActivity, or the cast throws and is only logged.
            if (data.getInt("error") == 0) {
                final ValbeVoRankActivity activity = (ValbeVoRankActivity) adapter.context;
                activity.mainHandler.post(new ActivityUiRunnable(activity, 2));
            }

        } catch (Exception excpt) {
            Log.e("ValbeVoRankAdapter", excpt.toString());
        }
    }

    @Override
    public void onError(Call call, Exception exception, String id) {
        Log.e("ValbeVoRankAdapter", exception.toString());
    }

    public RankAdapterCallback(ValbeVoRankAdapter adapter) {
        this.adapter = adapter;
    }
}
