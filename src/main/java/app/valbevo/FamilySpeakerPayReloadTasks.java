/*
 * Posted tasks chosen by kind. Kind 2, which the class comment does not list, opens the family
 * screen from the main fragment. Each branch casts the target to its screen type, and unknown
 * kinds do nothing.
 */
package app.valbevo;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoFamilyActivity;
import android.content.Intent;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;

import app.pay.PayReloadCallback;
import app.websocket.ValbeVoApi;

/**
 * Tasks chosen by kind. 4: the play screen's speaker icon shows remote voices on. 7: the member
 * pay screen loads its data again (EnterPay).
 */
public final class FamilySpeakerPayReloadTasks implements Runnable {
    public final Object target;
    public final int kind;

    public FamilySpeakerPayReloadTasks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                // The main screen's voice "family / mode" opens the family screen.
                ValbeVoMainFragment fragment = (ValbeVoMainFragment) this.target;
                // requireActivity throws IllegalStateException if the fragment is no longer
                // attached when the task runs.
                fragment.startActivity(new Intent(fragment.requireActivity(), ValbeVoFamilyActivity.class));
                return;
            }
            // Only the icon image changes here; no audio state is touched.
            case 4:
                ((ValbeVoPlayActivity) this.target).listenButton.setImageResource(R.drawable.btn_spnor);
                return;
            case 7:
                // Sends the activity's stored requestBody again. PayReloadCallback receives the
                // answer for the same activity.
                ValbeVoApi.enterPay(new PayReloadCallback((MemberPayActivity) this.target), ((MemberPayActivity) this.target).requestBody);
                return;
        }
    }
}
