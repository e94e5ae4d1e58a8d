/*
 * Dispatches a click on kind, casting target to the screen that kind expects: 3 the friends
 * activity, 1 the main fragment, 2 the play activity. Any other kind ignores the click.
 */
package app.valbevo;

import android.content.Intent;

import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.userinfo.UserInfoActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.R;
import android.view.View;

import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoPlayActivity;

/**
 * Click listeners chosen by kind. 2: the play screen's speaker button turns the other players'
 * voices off or on; a non-member whose free trial is over is asked to join instead.
 */
public final class SettingsHelpSpeakerClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public SettingsHelpSpeakerClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3: {
                // The friends screen's settings button opens the user's own screen.
                ValbeVoFriendActivity activity = (ValbeVoFriendActivity) this.target;
                activity.startActivity(new Intent(activity, UserInfoActivity.class));
                return;
            }
            case 1: {
                // The main screen's help button opens the feedback popup.
                ((ValbeVoMainFragment) this.target).requireView().findViewById(R.id.feedback_popup).setVisibility(View.VISIBLE);
                return;
            }
            case 2: {
                ValbeVoPlayActivity activity = (ValbeVoPlayActivity) this.target;
                // The pay path is taken when debugLog is off and delaySeconds is zero or below.
                // For example, delaySeconds 0 speaks the prompt and enters pay, while 5 falls
                // through to the toggle. With debugLog on, the toggle always runs.
                if (!ValbeVoApi.debugLog && activity.delaySeconds <= 0) {
                    TtsPlayer.speak(activity.getApplicationContext(), "开通会员才能使用语音功能");
                    ValbeVoApi.enterPay(new PayDataCallback(activity));
                } else if (activity.streamsPlaying) {
                    // streamsPlaying is flipped before the stream call so the field matches the
                    // requested state. Two presses stop and then resume the remote streams.
                    activity.streamsPlaying = false;
                    activity.stopRemoteStreams();
                } else {
                    activity.streamsPlaying = true;
                    activity.resumeRemoteStreams();
                }
                return;
            }
        }
    }
}
