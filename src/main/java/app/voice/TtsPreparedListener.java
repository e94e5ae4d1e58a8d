/*
 * Starts TtsPlayer's shared media player as soon as an asynchronous prepare finishes, whichever
 * player reported it.
 */
package app.voice;

import android.media.MediaPlayer;
import android.util.Log;

public final class TtsPreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("TTS", "use tts player play music prepared");
        TtsPlayer.instance.mediaPlayer.start();
    }
}
