package androidx.constraintlayout.core.state;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;

/** Starts a ZEGO media player once its sound has loaded (error code 0). */
public final class a_2 implements IZegoMediaPlayerLoadResourceCallback {
    public final ZegoMediaPlayer player;

    public a_2(ZegoMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onLoadResourceCallback(int errorCode) {
        if (errorCode == 0) {
            this.player.start();
        }
    }
}
