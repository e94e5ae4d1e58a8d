/*
 * Runs a small action on a screen chosen by kind, casting target to what that kind expects; a
 * mismatch throws ClassCastException. The constructor takes the target first and the kind second,
 * and unknown kinds do nothing.
 */
package app.valbevo;

import androidx.appcompat.app.AppCompatActivity;

import common.FriendInviteDialog;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.ValbeVoMainActivity;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.game.ValbeVoGameFragment;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;

/**
 * Runs one of four actions picked by kind, and target must match. Kind 0 takes the family
 * activity, 1 a MainDataCallback, 2 the game fragment, 3 the rank activity.
 */
public final class ToastInviteLikeTasks implements Runnable {
    public final int kind;
    public final Object target;

    public ToastInviteLikeTasks(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AppCompatActivity appCompatActivity = (ValbeVoFamilyActivity) this.target;
                int i = ValbeVoFamilyActivity.defaultCode;
                // 4 is INVISIBLE, which hides the message panel but keeps its layout space.
                appCompatActivity.findViewById(R.id.toast_popup).setVisibility(4);
                return;
            case 1:
                ValbeVoMainActivity valbeVoMainActivity = ((MainDataCallback) this.target).activity;
                // The dialog gets whatever pendingPayload holds when this task runs, not when the
                // task was created.
                FriendInviteDialog friendInviteDialog = new FriendInviteDialog(valbeVoMainActivity, valbeVoMainActivity.pendingPayload);
                // The dialog is stored on the activity in skillContext, so the activity keeps a
                // reference to it.
                valbeVoMainActivity.skillContext = friendInviteDialog;
                friendInviteDialog.show();
                return;
            case 2:
                ((ValbeVoGameFragment) this.target).liked = false;
                return;
            case 3:
                ((ValbeVoRankActivity) this.target).inviteButton.performClick();
                return;
        }
    }
}
