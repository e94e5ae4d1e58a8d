/*
 * Serves two unrelated buttons through one listener type, chosen by kind; target must be the class
 * that kind's branch casts to, or onClick throws ClassCastException. Any other kind does nothing.
 */
package app.friend;

import android.util.Log;
import android.view.View;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;

import friendlist.FriendListAdapter;
import friendlist.FriendActionReplyCallback;

/**
 * Click handler chosen by kind: 0 is the OK of the friends screen's delete popup (deletes the
 * friend at selectedIndex), 1 the member pay screen's back button.
 */
public final class DeleteFriendCloseClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public DeleteFriendCloseClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ValbeVoFriendActivity activity = (ValbeVoFriendActivity) this.target;
                // The popup hides before the request, so it closes even when the lookup below
                // fails.
                activity.findViewById(R.id.del_popup).setVisibility(View.GONE);
                try {
                    // The reply goes to a FriendActionReplyCallback over the grid's current
                    // adapter; selectedIndex must point into items and the entry must hold an int
                    // userId, otherwise the delete is only logged.
                    ValbeVoApi.delFriend(new FriendActionReplyCallback((FriendListAdapter) activity.gridView.getAdapter()),
                            activity.items.get(activity.selectedIndex).getInt("userId"));
                } catch (Exception e) {
                    Log.e("ValbeVoFriendActivity", e.toString());
                }
                return;
            }
            case 1:
                ((MemberPayActivity) this.target).finish();
                return;
        }
    }
}
