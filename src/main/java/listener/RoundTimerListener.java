/*
 * Connects a countdown to the game fragment's views: every tick sets the timer label's background
 * from the seconds left, and the finish stops drawing on the game view.
 */
package listener;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.game.ValbeVoGameFragment;

import common.CountdownTimer;

/** The round timer of the game fragment: red in the last 10 s, and drawing stops at the end. */
public final class RoundTimerListener implements CountdownTimer.Listener {
    public final ValbeVoGameFragment fragment;

    public RoundTimerListener(ValbeVoGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTick(int seconds) {
        // A null label or game view just skips that step.
        if (fragment.timerText != null) {
            // The switch is inclusive: 11 seconds gives timelab1, and 10 down to 0 give timelab2.
            fragment.timerText.setBackgroundResource(seconds <= 10 ? R.drawable.valbevo_bg_timelab2 : R.drawable.valbevo_bg_timelab1);
        }
    }

    @Override
    public void onFinish() {
        if (fragment.gameView != null) {
            fragment.gameView.setDrawStop(true);
        }
    }
}
