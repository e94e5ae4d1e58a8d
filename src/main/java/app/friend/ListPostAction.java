/*
 * Runs on the friends screen to switch the shown list: it stores listType on the activity,
 * recolors the four tabs, and only then calls fetchList, so the fetch sees the new type.
 */
package app.friend;

import android.widget.TextView;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;

/**
 * Shows one of the friends screen's lists: marks its tab and loads it. listType 1 friends, 2
 * played together, 3 applications, 4 messages.
 */
public final class ListPostAction implements Runnable {
    /**
     * Order matches listType: index i is tab i + 1, so listType 3 colors txtFriendsApply as
     * selected and the other three as normal.
     */
    private static final int[] TABS = {R.id.txtFriends, R.id.txtPlayedTogether, R.id.txtFriendsApply, R.id.txtFriendsMsg};

    public final ValbeVoFriendActivity activity;
    public final Integer listType;
    public final int kind;

    public ListPostAction(ValbeVoFriendActivity activity, Integer listType, int kind) {
        this.activity = activity;
        this.listType = listType;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.listType = listType;
        for (int i = 0; i < TABS.length; i++) {
            ((TextView) activity.findViewById(TABS[i])).setTextColor(activity.getColor(
                    i + 1 == listType ? R.color.screens_tab_selected : R.color.screens_tab_normal));
        }
        activity.fetchList();
    }
}
