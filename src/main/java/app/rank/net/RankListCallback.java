/*
 * Handles the relationship response for the rank screen. It reads the relationship map from the
 * response data, adds a relation value to each of the activity's user objects in place, and posts
 * a RankAdapterUpdater so the list is shown on the main thread. Failures are logged.
 */
package app.rank.net;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.funtouch.rank.ValbeVoRankActivity;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

import app.websocket.ResponseCallback2;

public final class RankListCallback implements ResponseCallback2 {

    public final ValbeVoRankActivity activity;
    public final RecyclerView view;

    @Override
    public void onResponse(String response, String id) {

        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            JSONObject relationship = data.getJSONObject("relationship");
            Log.d("ValbeVoRankActivity", data.toString());
            ArrayList list = new ArrayList();
            // Attach each user's relation, keyed by user id, before showing the list
            for (int i = 0; i < activity.users.length(); i++) {
                JSONObject user = activity.users.getJSONObject(i);
                // The relationship map is keyed by the user id as a string, e.g. userId 42 is
                // looked up under "42"; a missing key throws and aborts the whole list, so nothing
                // is posted.
                user.put("relation", relationship.getInt("" + user.getInt("userId")));
                list.add(user);
            }

            activity.mainHandler.post(new RankAdapterUpdater(this, list, view));

        } catch (Exception excpt) {
            Log.e("ValbeVoRankActivity", excpt.toString());
        }
    }

    @Override
    public void onError(Call call, Exception exception, String id) {
        Log.e("ValbeVoRankActivity", exception.toString());
    }

    public RankListCallback(ValbeVoRankActivity activity, RecyclerView view) {
        this.activity = activity;
        this.view = view;
    }
}
