/*
 * Posted tasks chosen by kind that open the pay screen or close the member pay and user info
 * screens. Each branch casts the target to its own screen type, and unknown kinds do nothing.
 */
package app.valbevo;

import android.content.Intent;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.pay.MemberPayActivity;
import com.bralavan.funtouch.pay.PayActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import app.websocket.ValbeVoApi;

/**
 * Tasks chosen by kind. 3: the main screen's voice "open membership" opens the pay screen. 5:
 * the member pay screen closes after a payment. 7: the user screen closes after logout.
 */
public final class OpenPayCloseScreenTasks implements Runnable {
    public final Object target;
    public final int kind;

    public OpenPayCloseScreenTasks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                // Logged in, the voice "open membership" opens the pay screen that answers voice;
                // logged out, the VIP button's login guard answers.
                ValbeVoMainFragment fragment = (ValbeVoMainFragment) this.target;
                if (ValbeVoApi.userId.isEmpty()) {
                    // performClick runs btnSwitchMode's own listener as if the button were tapped,
                    // so its logged-out handling applies. requireView throws if the fragment has
                    // no view.
                    fragment.requireView().findViewById(R.id.btnSwitchMode).performClick();
                } else {
                    // requireContext throws IllegalStateException if the fragment is detached.
                    fragment.startActivity(new Intent(fragment.requireContext(), PayActivity.class));
                }
                return;
            }
            // Closes the member pay screen; no activity result is set here.
            case 5:
                ((MemberPayActivity) this.target).finish();
                return;
            case 7:
                // The user screen closes a second after logout.
                ((UserInfoFragment) this.target).finish();
                return;
        }
    }
}
