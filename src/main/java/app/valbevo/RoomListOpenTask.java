/*
 * Runs a UI action chosen by kind, and only kind 1 acts. That kind needs second to be a View that
 * contains iv_back.
 */
package app.valbevo;

import android.view.View;

import com.bralavan.funtouch.R;

/** Tasks chosen by kind. 1: the main screen's create-room icon opens the room list (friends);
 * first the main fragment, then its root view. */
public final class RoomListOpenTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public RoomListOpenTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                ((View) this.second).findViewById(R.id.iv_back).performClick();
                return;
            }
        }
    }
}
