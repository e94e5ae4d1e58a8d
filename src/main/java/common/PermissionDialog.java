/*
 * A dialog that explains the microphone request and holds the action to run on confirm.
 */
package common;

import android.app.Dialog;
import android.content.Context;

import com.bralavan.funtouch.R;

import app.valbevo.MultiActionClickListener;
import app.voice.DialogListener;

/** Explains why the microphone is needed; confirm runs listener, both buttons close it. */
public class PermissionDialog extends Dialog {
    /**
     * Public so that the confirm button's listener, which is given only this dialog, can reach the
     * action to run.
     */
    public DialogListener listener;

    public PermissionDialog(Context context, DialogListener listener) {
        super(context, R.style.friend_invite_dialog_animations);
        this.listener = listener;
        setContentView(R.layout.dialog_permission);
        findViewById(R.id.permission_confirm).setOnClickListener(new MultiActionClickListener(this, 4));
        // Cancel only closes the dialog, so no permission request is made.
        findViewById(R.id.permission_cancel).setOnClickListener(v -> dismiss());
    }
}
