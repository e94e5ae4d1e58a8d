/*
 * Maps one click to a screen action by kind. Kinds 0 and 2, which the class comment does not list,
 * start the device-account login and close the friends screen. The target must be the type cast in
 * that kind's branch, or the click throws ClassCastException. Unlisted kinds do nothing.
 */
package app.valbevo;

import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import android.view.View;

import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;

/**
 * Click actions of several screens, chosen by kind. 1: the play screen's settings button shows
 * its exit button. 3: the member pay screen's season row selects that plan.
 */
public final class ClickActions implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickActions(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2:
                // The friends screen's back button.
                ((ValbeVoFriendActivity) this.target).finish();
                return;
            case 0:
                // The main screen's device-account login asks the assistant for the user and device ids.
                ((ValbeVoMainFragment) this.target).getAligenieUserId();
                return;
            // Only vmojiPanel's visibility changes. Nothing in this handler hides it again.
            case 1:
                ((ValbeVoPlayActivity) this.target).vmojiPanel.setVisibility(View.VISIBLE);
                return;
            case 3: {
                MemberPayActivity activity = (MemberPayActivity) this.target;
                // Like the month and year rows: only a change of plan selects.
                if (activity.selectedType != 1) {
                    activity.selectType(1);
                }
                return;
            }
        }
    }
}
