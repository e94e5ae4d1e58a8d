/*
 * Handles the reply on whatever thread delivers it: the message is spoken at once, while row
 * updates are posted to each WaitFriendFragment's own handler. adapter.context must be a
 * FragmentActivity, because its fragment manager is used to find the room's fragments.
 */
package app.friend;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.valbevo.DeferredActionRunnable;
import app.voice.TtsPlayer;

import com.bralavan.funtouch.WaitFriendFragment;

import friendlist.FriendListAdapter;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Reply to InviteFriend from the team-up room's friend grid: speaks the server's message and, when
 * the invite went out (error 0), marks that row invited through DeferredActionRunnable.
 */
public final class InviteCallback implements app.websocket.ResponseCallback2 {
    public final FriendListAdapter adapter;
    public final int position;

    public InviteCallback(FriendListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResponse(String body, String requestId) {
        try {
            JSONObject data = new JSONObject(body).getJSONObject("data");
            TtsPlayer.speak(adapter.context, data.optString("message"));
            // optInt gives 0 when error is absent, so a data object without it is treated as a
            // sent invite.
            if (data.optInt("error") == 0) {
                // Every attached WaitFriendFragment gets the task; position is the grid row of the
                // invite, fixed when the callback was made.
                for (Fragment fragment : ((FragmentActivity) adapter.context).getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof WaitFriendFragment) {
                        WaitFriendFragment waitFragment = (WaitFriendFragment) fragment;
                        waitFragment.mHandler.post(new DeferredActionRunnable(0, waitFragment, position));
                    }
                }
            }
        } catch (Exception e) {
            Log.e("WaitFriendFragment", e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("WaitFriendFragment", e.toString());
    }
}
