/*
 * Builds the listening dialog with the asr animation style and its ball layout at construction, so
 * callers only show and dismiss it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

import com.bralavan.funtouch.R;

/** The listening ball shown while the assistant takes a voice answer. */
public class AsrDialog extends Dialog {
    public AsrDialog(Context context) {
        super(context, R.style.asr_dialog_animations);
        setContentView(R.layout.valbevo_dialog_asrball);
    }
}
