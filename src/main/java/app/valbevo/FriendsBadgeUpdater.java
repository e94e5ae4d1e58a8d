/*
 * Shows or hides the main activity's push button from a friend-request count; MainDataCallback
 * posts it on the main handler.
 */
package app.valbevo;

import android.view.View;

import com.bralavan.funtouch.R;

public final class FriendsBadgeUpdater implements Runnable {
    public final MainDataCallback callback;
    public final int count;

    public FriendsBadgeUpdater(MainDataCallback mainDataCallback, int i) {
        this.callback = mainDataCallback;
        this.count = i;
    }

    @Override
    public final void run() {
        // Only a positive count shows the button. Zero or a negative count hides it, and INVISIBLE
        // keeps its layout space.
        if (this.count > 0) {
            this.callback.activity.findViewById(R.id.btn_push).setVisibility(View.VISIBLE);
        } else {
            this.callback.activity.findViewById(R.id.btn_push).setVisibility(View.INVISIBLE);
        }
    }
}
