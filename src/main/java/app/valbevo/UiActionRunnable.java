/*
 * Bundles small deferred UI actions behind one Runnable that callers post to a handler with a
 * target and type. The actions are: poll again or mark a restart for the main activity, show the
 * privacy consent checkbox with a tappable policy link, refresh the player list, click the avatar
 * confirm button, or start a new CountdownTimer of 10 on the game fragment's timer text.
 */
package app.valbevo;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.avatar.ValbeVoSetAvatarFragment;
import com.bralavan.funtouch.game.ValbeVoGameFragment;

import common.CountdownTimer;
import app.websocket.ValbeVoApi;

/**
 * Same pattern as UiTaskRunnable. type decides the cast of target: 0 MainDataCallback, 1 main
 * fragment, 2 play activity, 3 avatar fragment, otherwise game fragment.
 */
public final class UiActionRunnable implements Runnable {
    public final int type;
    public final Object target;

    public UiActionRunnable(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // The poll repeats only while the activity is alive and resumed. Otherwise
                // restartPending is set and this chain of polls stops.
                if (!((MainDataCallback) this.target).activity.isDestroyed() && ((MainDataCallback) this.target).activity.resumed) {
                    ValbeVoApi.redDotTip(new MainDataCallback(((MainDataCallback) this.target).activity));
                    return;
                } else {
                    ((MainDataCallback) this.target).activity.restartPending = true;
                    return;
                }
            case 1:
                ((ValbeVoMainFragment) this.target).getView().findViewById(R.id.cb_agree_privacy).setVisibility(View.VISIBLE);
                TextView textView = (TextView) ((ValbeVoMainFragment) this.target).getView().findViewById(R.id.tv_agree_privacy);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append("点击勾选表示你已阅读并同意《用户隐私协议》");
                // Characters 13 to 21 cover the bracketed policy title at the end of the sentence,
                // and PrivacyPolicySpan handles taps on it.
                spannableStringBuilder.setSpan(new PrivacyPolicySpan((ValbeVoMainFragment) this.target), 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableStringBuilder);
                // The colour span uses the same range. The text is set again afterwards, so the
                // last setText passes both spans.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1E8CFF")), 13, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod routes taps on the text to its clickable spans.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(spannableStringBuilder);
                return;
            case 2:
                // This does the same as UiTaskRunnable type 1.
                ValbeVoPlayActivity valbeVoPlayActivity = (ValbeVoPlayActivity) this.target;
                valbeVoPlayActivity.playerAdapter.updatePlayers(valbeVoPlayActivity.players);
                return;
            case 3:
                ((ValbeVoSetAvatarFragment) this.target).confirmButton.performClick();
                return;
            // Types above 3, and negative ones, land here. The fragment's countdown is replaced
            // with a new one before it starts.
            default:
                ((ValbeVoGameFragment) this.target).countdown = new CountdownTimer(10, false, ((ValbeVoGameFragment) this.target).timerText, true);
                ((ValbeVoGameFragment) this.target).countdown.start();
                return;
        }
    }
}
