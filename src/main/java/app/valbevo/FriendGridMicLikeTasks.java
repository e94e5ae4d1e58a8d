/*
 * Posted tasks picked by kind for the friends, play and game screens. Kind 3, which the class
 * comment does not list, refreshes the friends grid. The target must match the kind's cast, and
 * unknown kinds are ignored.
 */
package app.valbevo;

import android.view.View;

import com.bralavan.funtouch.friend.ValbeVoFriendActivity;

import friendlist.FriendListAdapter;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.game.ValbeVoGameFragment;

/**
 * Tasks chosen by kind. 1: the play screen's mic icon shows the mic on. 4: a second after a like
 * or an egg, the game fragment takes the next one.
 */
public final class FriendGridMicLikeTasks implements Runnable {
    public final Object target;
    public final int kind;

    public FriendGridMicLikeTasks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                // The friends screen's grid gets the list just loaded, or shows its empty view.
                ValbeVoFriendActivity activity = (ValbeVoFriendActivity) this.target;
                // Each run sets a fresh adapter built on the activity's current items and
                // listType, so the grid always shows the latest list and type.
                activity.gridView.setAdapter(new FriendListAdapter(activity, activity.items, activity.listType));
                // Visibility is set both ways, so an earlier empty state is cleared once items
                // arrive.
                activity.findViewById(R.id.empty_text).setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
                return;
            }
            case 1:
                ((ValbeVoPlayActivity) this.target).voiceButton.setImageResource(R.drawable.btn_voicenor);
                return;
            // Clearing liked lets the game fragment accept the next like or egg.
            case 4:
                ((ValbeVoGameFragment) this.target).liked = false;
                return;
        }
    }
}
