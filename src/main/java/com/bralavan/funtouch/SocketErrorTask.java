/*
 * Runs when the play socket reports an error. It always logs the exception, then does the same
 * once-only shutdown as the close task: a network-error tip and then finish after 4 seconds.
 * Unlike the close task, it does not check whether the activity is already closing.
 */
package com.bralavan.funtouch;

import android.util.Log;

public final class SocketErrorTask implements Runnable {
    public final ValbeVoPlayActivity.SocketListener activityHandler;
    public final Exception error;

    public SocketErrorTask(ValbeVoPlayActivity.SocketListener activityHandler, Exception exception) {
        this.activityHandler = activityHandler;
        this.error = exception;
    }

    @Override
    public void run() {
        Log.e("MyValbeVoPlayActivity", "onError():", this.error);
        if (activityHandler.closed) {
            Log.i("MyValbeVoPlayActivity", "isExit is true, finish has been called!");
            return;
        }
        // Shared with the close task, so whichever of close or error runs first is the only one to
        // post a finish.
        activityHandler.closed = true;
        activityHandler.activity.showTipDialog("网络连接异常，请检查网络后重试");
        activityHandler.activity.mainHandler.postDelayed(new Runnable() {
            public void run() {
                activityHandler.activity.finish();
            }
        }, 4000L);
    }
}
