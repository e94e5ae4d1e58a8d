/*
 * Parses the pay data reply for the play screen. broadcastList is joined into one string for the
 * broadcast TextView. data and showMemberIndex are stored on the activity and passed to
 * PayDataUiUpdater. Both view changes are made in runnables posted to uiHandler.
 */
package app.valbevo;

import android.util.Log;
import android.widget.TextView;

import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.R;

import app.websocket.ResponseCallback2;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PayDataCallback implements ResponseCallback2 {
    @Override
    public void onError(Call call, Exception exception, String message) {
        Log.e("MyValbeVoPlayActivity", "getPayData onError: " + message, exception);
    }

    @Override
    public void onResponse(String response, String requestId) {
        Log.d("MyValbeVoPlayActivity", "getPayData onResponse: " + response);
        try {
            JSONObject root = new JSONObject(response);
            JSONArray broadcastList = root.getJSONObject("data").getJSONArray("broadcastList");
            TextView textView = this.activity.findViewById(R.id.broadcastListText);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < broadcastList.length(); i++) {
                sb.append(broadcastList.getString(i));
                // Six spaces follow every entry, including the last, so ["a","b"] becomes "a
                // b      ".
                sb.append("      ");
            }
            this.activity.uiHandler.post(new BroadcastTextUpdater(textView, sb));
            ValbeVoPlayActivity playActivity = this.activity;
            JSONObject data = root.getJSONObject("data");
            // If showMemberIndex is missing, the broadcast text is already posted, but
            // pendingMessage, pendingCounter and the updater are left unchanged.
            int memberIndex = root.getJSONObject("data").getInt("showMemberIndex");
            playActivity.pendingMessage = data;
            playActivity.pendingCounter = memberIndex;
            playActivity.uiHandler.post(new PayDataUiUpdater(playActivity, data, memberIndex));
        } catch (JSONException e) {
            Log.e("MyValbeVoPlayActivity", "parse response onResponse: ", e);
        }
    }

    public final ValbeVoPlayActivity activity;

    public PayDataCallback(ValbeVoPlayActivity valbeVoPlayActivity) {
        this.activity = valbeVoPlayActivity;
    }
}
