/*
 * Ends the play activity's game when the selection dialog reports option 3, passing null and an
 * empty string to finishGame; any other option is ignored.
 */
package app.valbevo;

import app.dialog.SelectDialog;

import com.bralavan.funtouch.ValbeVoPlayActivity;

public final class PlayDialogExitCallback implements SelectDialog.SelectListener {
    public final ValbeVoPlayActivity activity;

    public PlayDialogExitCallback(ValbeVoPlayActivity valbeVoPlayActivity) {
        this.activity = valbeVoPlayActivity;
    }

    @Override // app.dialog.SelectDialog.SelectListener
    public final void onSelected(int i) {
        if (i == 3) {
            ValbeVoPlayActivity valbeVoPlayActivity = this.activity;
            valbeVoPlayActivity.finishGame(null, "");
        }
    }
}
