/*
 * A dialog for one friend's game invite, built from its JSON: accepting starts the play activity
 * in team mode for the invite's group, and refusing closes the dialog and clears the activity's
 * skillContext.
 */
package common;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoMainActivity;
import com.bralavan.funtouch.ValbeVoPlayActivity;

import org.json.JSONObject;

import app.valbevo.ValbeVoMenuClickListener;

/**
 * A friend's game invite (RedDotTip friendsMessage). Accepting answers DealGameInvite and joins
 * the friend's room; refusing closes it.
 */
public class FriendInviteDialog extends Dialog {
    public static int defaultFlag = 0;

    public FriendInviteDialog(ValbeVoMainActivity activity, JSONObject invite) {
        super(activity, R.style.friend_invite_dialog_animations);
        setContentView(R.layout.dialog_friend_invite);
        // An invite with no nickname, or an empty one, shows the generic word for friend instead.
        String name = invite.optString("nickname", "");
        ((TextView) findViewById(R.id.invite_text)).setText((name.isEmpty() ? "好友" : name) + "邀请你一起玩乌柠画语");
        findViewById(R.id.invite_accept).setOnClickListener(v -> {
            // The listener given the activity and 7 runs first, before the play activity is
            // started.
            new ValbeVoMenuClickListener(activity, 7).onClick(v);
            Intent intent = new Intent(activity, ValbeVoPlayActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("isTeamUp", true);
            // groupId becomes the room id as a string; a missing groupId gives "0".
            intent.putExtra("roomId", "" + invite.optInt("groupId"));
            activity.startActivity(intent);
        });
        findViewById(R.id.invite_refuse).setOnClickListener(v -> {
            dismiss();
            activity.skillContext = null;
        });
    }
}
