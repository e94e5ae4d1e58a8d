/*
 * Two deferred tasks share this class, picked by kind. The kind fixes what first and second must
 * hold, and a mismatched pair fails with ClassCastException when the task runs.
 */
package app.valbevo;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.bralavan.funtouch.R;

import java.util.List;

import app.voice.PreloadConsumer;

/**
 * Tasks chosen by kind. 1: feedback sent, so the main screen's feedback text is cleared and its
 * popup closed (first the EditText, then the fragment's root view). 2: preloads the sound
 * effects (first the URL list, then a Context).
 */
public final class FeedbackClearPreloadTasks implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public FeedbackClearPreloadTasks(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // The root view is searched for feedback_popup, so it must contain that id or
            // findViewById returns null and the call throws.
            case 1:
                ((EditText) this.first).setText("");
                ((View) this.second).findViewById(R.id.feedback_popup).setVisibility(View.GONE);
                return;
            // Each list element goes to a PreloadConsumer built on the given Context. An empty
            // list preloads nothing.
            case 2:
                ((List<?>) this.first).forEach(new PreloadConsumer((Context) this.second));
                return;
        }
    }
}
