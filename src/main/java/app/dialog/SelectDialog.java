/*
 * Builds a non-cancelable dialog whose visible text and buttons depend on type. Each button passes
 * its fixed code to select, which closes the dialog before calling the listener, so the listener
 * is free to open another dialog or finish the screen.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bralavan.funtouch.R;

/**
 * The play screen's choice dialog. Type 1 asks whether to leave the game: continue (1) or exit
 * (3). Type 0 says the game is over, with one button (0). The choice goes to the listener and the
 * dialog closes.
 */
public final class SelectDialog extends Dialog {
    public interface SelectListener {
        void onSelected(int which);
    }

    public final SelectListener listener;
    public final int type;

    public SelectDialog(Context context, SelectListener listener, int type) {
        super(context);
        this.listener = listener;
        this.type = type;
        setContentView(R.layout.valbevo_dialog_exit_confirm);
        setCancelable(false);
        // Only 1 counts as the exit question; any other value, such as 2 or -1, shows the
        // game-over text and button.
        boolean exit = type == 1;
        findViewById(R.id.tv_confirm_exit).setVisibility(exit ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_confirm_continue).setVisibility(exit ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_confirm_exit).setVisibility(exit ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_confirm_over).setVisibility(exit ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_confirm_over).setVisibility(exit ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_confirm_continue).setOnClickListener(v -> select(1));
        findViewById(R.id.btn_confirm_exit).setOnClickListener(v -> select(3));
        findViewById(R.id.btn_confirm_over).setOnClickListener(v -> select(0));
    }

    /**
     * Dismissing comes first, so the dialog is already gone when the listener runs; a null
     * listener just closes it.
     */
    private void select(int which) {
        dismiss();
        if (listener != null) {
            listener.onSelected(which);
        }
    }
}
