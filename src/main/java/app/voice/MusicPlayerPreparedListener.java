/*
 * Bridges async preparation to playback for the MusicPlayer singleton. It must be attached only to
 * MusicPlayer.instance.player, because that is the player it starts.
 */
package app.voice;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Starts the shared MusicPlayer's player once async preparation completes. The mp argument is
 * ignored.
 */
public final class MusicPlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("Music", "use music player play music prepared");
        MusicPlayer.instance.player.start();
    }
}
