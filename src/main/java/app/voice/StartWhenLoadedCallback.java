/*
 * Starts a player after its resource load reports success.
 */
package app.voice;

import im.zego.zegoexpress.ZegoMediaPlayer;
import im.zego.zegoexpress.callback.IZegoMediaPlayerLoadResourceCallback;

/** Starts a ZEGO media player once its sound has loaded (error code 0). */
public final class StartWhenLoadedCallback implements IZegoMediaPlayerLoadResourceCallback {
    public final ZegoMediaPlayer player;

    public StartWhenLoadedCallback(ZegoMediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onLoadResourceCallback(int errorCode) {
        // Any nonzero code leaves the player idle with no retry and no report, so a failed load
        // simply stays silent.
        if (errorCode == 0) {
            this.player.start();
        }
    }
}
