/*
 * When run on the UI thread, puts the joined text into the TextView, makes the view visible and
 * selects it. A marquee-ellipsized TextView needs that selection to scroll.
 */
package app.valbevo;

import android.view.View;
import android.widget.TextView;

/**
 * 更新文本 Runnable
 */
public final class BroadcastTextUpdater implements Runnable {
    @Override
    public final void run() {
        this.view.setText(this.text);
        this.view.setVisibility(View.VISIBLE);
        this.view.setSelected(true);
    }

    public final StringBuilder text;
    public final TextView view;

    public BroadcastTextUpdater(TextView textView, StringBuilder sb) {
        this.view = textView;
        this.text = sb;
    }
}
