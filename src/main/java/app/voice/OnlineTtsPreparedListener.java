/*
 * Bridges async preparation to playback for the OnlineTtsEngine singleton. It must be attached
 * only to OnlineTtsEngine.instance.player, because that is the player it starts.
 */
package app.voice;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Starts the shared OnlineTtsEngine's player once async preparation completes. The mp argument is
 * ignored.
 */
public final class OnlineTtsPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("DefaultTTS", "use music player play music prepared");
        OnlineTtsEngine.instance.player.start();
    }
}
