/*
 * Adapts MediaPlayer completion to DialogListener. It calls onDone once for each completion event,
 * whichever player reports it.
 */
package app.voice;

import android.media.MediaPlayer;

/**
 * Tells the done callback that the engine's player finished a source.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final DialogListener callback;

    public PlaybackCompletionListener(DialogListener callback) {
        this.callback = callback;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        callback.onDone();
    }
}
