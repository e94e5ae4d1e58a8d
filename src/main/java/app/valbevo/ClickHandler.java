/*
 * Dispatches a click by kind to the friends, main or play screen. The target must be the type cast
 * in that branch. Kind 0 repeats the avatar logic of AvatarWaitRoomClickHandler kind 1, and
 * unlisted kinds do nothing.
 */
package app.valbevo;

import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.avatar.ValbeVoSetAvatarFragment;
import com.bralavan.funtouch.ValbeVoMainFragment;
import app.websocket.ValbeVoApi;
import app.voice.TtsPlayer;
import android.view.View;

import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;

/**
 * Click handlers of several screens, chosen by kind. 1: the play screen's voice-answer button
 * opens the microphone for a guess; the assistant then hands the words in as a voice query.
 */
public final class ClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 2: {
                // The friends screen's speak button reads out the names in the list shown.
                ValbeVoFriendActivity activity = (ValbeVoFriendActivity) this.target;
                // Builds the spoken summary as a count and then each nickname after a comma. With
                // three items it reads the count 3 and then three names. optString yields an empty
                // string for a missing nickname, so that entry adds only a comma.
                StringBuilder text = new StringBuilder("共" + activity.items.size() + "条");
                for (int i = 0; i < activity.items.size(); i++) {
                    text.append("，").append(activity.items.get(i).optString("nickname"));
                }
                TtsPlayer.speak(activity.getApplicationContext(), text.toString());
                return;
            }
            case 0: {
                // The main screen's avatar opens the avatar picker once logged in.
                ValbeVoMainFragment fragment = (ValbeVoMainFragment) this.target;
                // Not logged in: the login prompt is spoken and the UI refreshed, and no fragment
                // switch happens.
                if (ValbeVoApi.userId.isEmpty()) {
                    TtsPlayer.speak(fragment.getApplicationContext(), "请先完成登录！");
                    fragment.refreshUi();
                    return;
                }
                fragment.switchFragment(new ValbeVoSetAvatarFragment());
                return;
            }
            case 1: {
                // A null fragment makes the tap a no-op, so openMic runs only when
                // findValbeVoFragment finds one.
                ValbeVoBaseFragment fragment = ((ValbeVoPlayActivity) this.target).findValbeVoFragment();
                if (fragment != null) {
                    fragment.openMic();
                }
                return;
            }
        }
    }
}
