/*
 * Callback for the friend-grid row actions: it speaks the reply's data.message and, when the
 * adapter lives in ValbeVoFriendActivity, has the activity fetch its list again.
 */
package friendlist;

import android.util.Log;

import app.voice.TtsPlayer;

import com.bralavan.funtouch.friend.ValbeVoFriendActivity;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Reply to a row action of the friend grid (delete a friend, add a played-together player, accept
 * or refuse an application, refuse a game invite): speaks the server's message and reloads the
 * list that is shown.
 */
public final class FriendActionReplyCallback implements app.websocket.ResponseCallback2 {
    public final FriendListAdapter adapter;

    public FriendActionReplyCallback(FriendListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(String body, String requestId) {
        try {
            // A reply without a data object throws here and is only logged, so nothing is spoken
            // or reloaded.
            JSONObject data = new JSONObject(body).getJSONObject("data");
            TtsPlayer.speak(adapter.context, data.optString("message"));
            // The invite mode runs in the play activity, so there the reply is only spoken.
            if (adapter.context instanceof ValbeVoFriendActivity) {
                ((ValbeVoFriendActivity) adapter.context).fetchList();
            }
        } catch (Exception e) {
            Log.e("FriendListAdapter", e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("FriendListAdapter", e.toString());
    }
}
