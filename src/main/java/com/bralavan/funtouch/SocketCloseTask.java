/*
 * Runs when the play socket closes. Unless the activity is already closing, it shows a
 * network-error tip and finishes the activity 4 seconds later. It shares the listener's closed
 * flag with the error task, so this shutdown happens once.
 */
package com.bralavan.funtouch;

import android.util.Log;

public final class SocketCloseTask implements Runnable {

    public final ValbeVoPlayActivity.SocketListener activityHandler;

    public SocketCloseTask(ValbeVoPlayActivity.SocketListener activityHandler) {
        this.activityHandler = activityHandler;
    }

    @Override
    public void run() {
        if (!activityHandler.activity.closing) {
            Log.i("MyValbeVoPlayActivity", "onClose: is not Paused!");
            if (activityHandler.closed) {
                Log.i("MyValbeVoPlayActivity", "isExit is true, finish has been called!");
                return;
            }
            // Set before the delayed finish is posted, so a later close or error returns early
            // instead of posting a second finish.
            activityHandler.closed = true;
            activityHandler.activity.showTipDialog("网络连接异常，请检查网络后重试");
            activityHandler.activity.mainHandler.postDelayed(new Runnable() {
                public void run() {
                    activityHandler.activity.finish();
                }
            }, 4000L);
        }
    }
}
