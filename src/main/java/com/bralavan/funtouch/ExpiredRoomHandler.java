/*
 * Main-looper handler that, for any message it receives, speaks and toasts the same room-expired
 * notice using the play activity's application context.
 */
package com.bralavan.funtouch;

import app.voice.TtsPlayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

public final class ExpiredRoomHandler extends Handler {
    public final ValbeVoPlayActivity activity;

    public ExpiredRoomHandler(ValbeVoPlayActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public final void handleMessage(@NonNull Message message) {
        super.handleMessage(message);
        // message.what is not read, so every message gives both the speech and a long toast.
        TtsPlayer.speak(activity.getApplicationContext(), "房间已失效，请重新开始吧");
        Toast.makeText(activity.getApplicationContext(), "房间已失效，请重新开始吧", Toast.LENGTH_LONG).show();
    }
}
