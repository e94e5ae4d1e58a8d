/*
 * Runs one view change chosen by kind, casting target to the main fragment for kind 0 or the play
 * activity for kind 1; other kinds do nothing.
 */
package app.valbevo;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoPlayActivity;

/**
 * View updates of several screens, chosen by kind. 1: the play screen's speaker icon shows
 * remote voices off.
 */
public final class ViewUpdateTask implements Runnable {
    public final Object target;
    public final int kind;

    public ViewUpdateTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The main screen's voice "start / game" presses quick start.
                ((ValbeVoMainFragment) this.target).requireView().findViewById(R.id.toolbar_crown).performClick();
                return;
            case 1:
                ((ValbeVoPlayActivity) this.target).listenButton.setImageResource(R.drawable.btn_spfob);
                return;
        }
    }
}
