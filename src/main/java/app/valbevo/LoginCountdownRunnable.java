/*
 * Each run posts the next run one second later through the activity's mainHandler while
 * countdownSeconds is not negative, forming a self-rescheduling chain. countdownSeconds must hold
 * the starting count before the first run.
 */
package app.valbevo;

import android.view.View;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoLoginActivity;

/**
 * Countdown ticks chosen by kind. 0: the login screen's get-code countdown: shows "Ns" each
 * second; after 0s it hides the count, shows the get-code button again and allows a new request.
 */
public final class LoginCountdownRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public LoginCountdownRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ValbeVoLoginActivity activity = (ValbeVoLoginActivity) this.target;
                // A finishing activity ends the chain, because no further run is posted.
                if (activity.isFinishing()) {
                    return;
                }
                // For example, a start of 3 shows 3s, 2s, 1s and 0s one second apart. The next run
                // sees -1, restores the get-code button and decrements to -2, and posts nothing
                // more.
                if (activity.countdownSeconds >= 0) {
                    activity.countdownText.setText(activity.countdownSeconds + "s");
                    activity.mainHandler.postDelayed(new LoginCountdownRunnable(activity, 0), 1000);
                } else {
                    activity.countdownText.setVisibility(View.INVISIBLE);
                    activity.findViewById(R.id.iv_get_code).setVisibility(View.VISIBLE);
                    activity.isAgreed = false;
                }
                // The decrement follows both branches, so the text shown is the value before this
                // tick.
                activity.countdownSeconds--;
                return;
            }
        }
    }
}
