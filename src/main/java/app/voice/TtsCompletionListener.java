/*
 * Completion hook for TtsPlayer's media player: when a queued url item ends, it resets that player
 * and calls processNext, chaining the queue onward.
 */
package app.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public final class TtsCompletionListener implements MediaPlayer.OnCompletionListener {
    public final TtsPlayer player;
    public final Context context;

    public TtsCompletionListener(TtsPlayer player, Context context) {
        this.player = player;
        this.context = context;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("TTS", "use tts player load music finished: setPlayerListener");
        player.mediaPlayer.reset();
        player.processNext(context);
    }

}
