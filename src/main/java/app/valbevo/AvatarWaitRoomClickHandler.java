/*
 * Routes one click to one of four screen actions, picked by the kind given at construction. The
 * target is cast without a check to the type that kind's branch expects, so a mismatched pair
 * throws ClassCastException on the click. Kind 3, which the class comment does not list, switches
 * the friends screen's list. Any other kind ignores the click.
 */
package app.valbevo;

import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import android.view.View;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.avatar.ValbeVoSetAvatarFragment;

import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

/**
 * Click handlers of several screens, chosen by kind. 1: the main screen's avatar picture opens
 * the avatar picker once logged in. 2: the waiting room's back button leaves the game.
 * 4: the waiting room's start button.
 */
public final class AvatarWaitRoomClickHandler implements View.OnClickListener {
    /**
     * WaitFriendFragment for kinds 2 and 4, ValbeVoFriendActivity for kind 3, ValbeVoMainFragment
     * for kind 1.
     */
    public final Object target;
    public final int kind;

    public AvatarWaitRoomClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2:
                // The waiting room's back button leaves the room.
                ((com.bralavan.funtouch.ValbeVoPlayActivity) ((com.bralavan.funtouch.WaitFriendFragment) this.target).requireActivity()).finishGame(null, "");
                return;
            case 4: {
                // The waiting room's start button starts the match once (WaitFriendCallback
                // resets friendsLoaded on failure).
                com.bralavan.funtouch.WaitFriendFragment fragment = (com.bralavan.funtouch.WaitFriendFragment) this.target;
                // friendsLoaded works as an in-flight guard. A second tap before
                // WaitFriendCallback answers sends no second startMatch.
                if (!fragment.friendsLoaded) {
                    fragment.friendsLoaded = true;
                    ValbeVoApi.startMatch(new WaitFriendCallback(fragment), ValbeVoApi.clientId);
                }
                return;
            }
            case 3:
                // The friends screen's messages tab.
                ((ValbeVoFriendActivity) this.target).showList(4);
                return;
            case 1: {
                ValbeVoMainFragment fragment = (ValbeVoMainFragment) this.target;
                // An empty userId means nobody is logged in. The login prompt is spoken and
                // refreshUi runs instead of the picker opening.
                if (ValbeVoApi.userId.isEmpty()) {
                    TtsPlayer.speak(fragment.getApplicationContext(), "请先完成登录！");
                    fragment.refreshUi();
                    return;
                }
                fragment.switchFragment(new ValbeVoSetAvatarFragment());
                return;
            }
        }
    }
}
