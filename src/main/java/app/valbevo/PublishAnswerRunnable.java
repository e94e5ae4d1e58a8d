/*
 * Publishes an answer to the play screen's current fragment. Then, 15 seconds later, it tells the
 * server the client is ready, unless the play activity has started closing by then. The delay goes
 * through the activity's mainHandler, and the closing flag is read when the delayed step runs, not
 * when it is scheduled.
 */
package app.valbevo;

import android.util.Log;

import app.websocket.ValbeVoApi;
import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;

import okhttp3.Call;

public final class PublishAnswerRunnable implements Runnable {
    public final ValbeVoPlayActivity activity;
    public final String answer;
    public final String payload;

    public PublishAnswerRunnable(ValbeVoPlayActivity valbeVoPlayActivity, String str, String str2) {
        this.activity = valbeVoPlayActivity;
        this.answer = str;
        this.payload = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ValbeVoPlayActivity valbeVoPlayActivity = this.activity;
        String str = this.answer;
        String str2 = this.payload;
        ValbeVoBaseFragment valbeVoBaseFragment = valbeVoPlayActivity.findValbeVoFragment();
        // With no fragment found the answer is dropped, but the delayed ready call is still
        // scheduled.
        if (valbeVoBaseFragment != null) {
            valbeVoBaseFragment.publishAnswer(str, str2);
        }
        valbeVoPlayActivity.mainHandler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                if (valbeVoPlayActivity.closing) {
                    Log.i("MyValbeVoPlayActivity", "GamingActivity has been exit, returned!");
                } else {
                    // Both callbacks are empty, so the reply and any error are ignored.
                    ValbeVoApi.clientReady(new ResponseCallback2() {
                        @Override // app.websocket.ResponseCallback2
                        public void onError(Call call, Exception exc, String str) {
                        }

                        @Override // app.websocket.ResponseCallback2
                        public void onResponse(String str, String str2) {
                        }
                    });
                }
            }
        }, 15000L);
    }
}
