/*
 * Static helpers that work as a pair: show builds and displays a non-cancelable dialog, and the
 * caller keeps the returned reference to hand to dismiss later.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.bralavan.funtouch.R;

/** A modal "please wait" dialog with one line of text. */
public final class LoadingDialog {
    private LoadingDialog() {
    }

    /** Shows the dialog with text and returns it, or null when it cannot be shown. */
    public static Dialog show(Context context, String text) {
        try {
            Dialog dialog = new Dialog(context, R.style.Loading);
            dialog.setContentView(R.layout.valbevo_dialog_loading);
            ((TextView) dialog.findViewById(R.id.loading_text)).setText(text);
            // Back and outside taps cannot close it, so the matching dismiss call is the only way
            // it goes away.
            dialog.setCancelable(false);
            dialog.show();
            return dialog;
        } catch (Exception e) {
            Log.e("LoadingDialog", e.toString());
            return null;
        }
    }

    /** Dismisses a dialog from show(); null or already closed does nothing. Any thread. */
    public static void dismiss(Dialog dialog) {
        // Dialog.dismiss posts itself to the dialog's thread when called from another one.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
