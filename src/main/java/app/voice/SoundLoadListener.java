package app.voice;

import android.media.SoundPool;
import android.util.Log;

/**
 * Plays a sample as soon as SoundPool finishes loading it, if the player's playOnLoad flag is set.
 */
public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final SoundPlayer soundPlayer;

    public SoundLoadListener(SoundPlayer soundPlayer) {
        this.soundPlayer = soundPlayer;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.d("Sound", "onLoadComplete:" + sampleId + " Status:" + status);
        // Status 0 means the load succeeded. The flag is cleared by the load that plays, so later
        // loads, such as preloads, do not play.
        if (status == 0 && soundPlayer.playOnLoad) {
            soundPlayer.playOnLoad = false;
            // Start playback
            SoundPool pool = soundPlayer.soundPool;
            if (pool != null) {
                pool.play(sampleId, 1, 1, 1, 0, 1);
            }
        }
    }
}
