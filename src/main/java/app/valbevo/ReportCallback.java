/*
 * Receives the reply to a safety report from the play screen. Success shows a toast on the
 * application context; failure is only logged with the exception text.
 */
package app.valbevo;

import android.util.Log;

import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import okhttp3.Call;

public final class ReportCallback implements ResponseCallback2 {
    public final ValbeVoPlayActivity activity;

    public ReportCallback(ValbeVoPlayActivity valbeVoPlayActivity) {
        this.activity = valbeVoPlayActivity;
    }

    @Override // app.websocket.ResponseCallback2
    public final void onError(Call call, Exception exc, String str) {
        StringBuilder message = app.util.LogMessages.builder("safety report error. ");
        // exc is dereferenced here, so the caller must pass a non-null exception.
        message.append(exc.toString());
        Log.w("MyValbeVoPlayActivity", message.toString());
    }

    @Override // app.websocket.ResponseCallback2
    public final void onResponse(String str, String str2) {
        ToastUtils.showToast(this.activity.getApplicationContext(), "举报成功");
    }
}
