/*
 * A posted task that, for kind 2, turns the rank screen's users array into a list of userIds and
 * sends it to getRelationship. RankListCallback receives the list view along with the request and
 * fills it from the reply, and any other kind does nothing.
 */
package app.valbevo;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rank.net.RankListCallback;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;

import java.util.ArrayList;

/**
 * Deferred UI task chosen by kind; target must be the type that kind's branch casts to. Kind 2:
 * (re)load the rank list, asking the server for the relationship to each player.
 */
public final class ActivityUiRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActivityUiRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                ValbeVoRankActivity activity = (ValbeVoRankActivity) target;
                // With no users there is nothing to show, so the task ends without a request.
                if (activity.users == null) {
                    return;
                }
                RecyclerView list = activity.findViewById(R.id.rank_list);
                // The layout manager is set only once, so running the task again to reload keeps
                // the existing one.
                if (list.getLayoutManager() == null) {
                    list.setLayoutManager(new LinearLayoutManager(activity));
                }
                ArrayList<Integer> ids = new ArrayList<>();
                try {
                    for (int i = 0; i < activity.users.length(); i++) {
                        ids.add(activity.users.getJSONObject(i).getInt("userId"));
                    }
                } catch (Exception e) {
                    Log.e("ValbeVoRankActivity", e.toString());
                    return;
                }
                ValbeVoApi.getRelationship(new RankListCallback(activity, list), ids);
                return;
            }
        }
    }
}
