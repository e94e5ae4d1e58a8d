/*
 * Chooses where a MediaPlayer reads a sound from. A cached file is played from disk; otherwise the
 * URL goes through ValbeVoHttpClient.route and is streamed.
 */
package app.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import app.websocket.ValbeVoHttpClient;

import java.io.File;
import java.io.IOException;

/**
 * A MediaPlayer that takes its source from a URL: the copy in sound_cache when SoundPlayer has
 * one, otherwise the URL itself, streamed.
 */
public class CacheAudioPlayer extends MediaPlayer {

    /** Sets the data source at once, so prepareAsync may follow. */
    public void setDataSourceUrl(Context context, String url) throws IOException {
        // This path must match the one SoundPlayer writes,
        // cacheDir/sound_cache/cacheFileName(url), or the cache is never hit.
        File cached = new File(new File(context.getApplicationContext().getCacheDir(), "sound_cache"),
                SoundPlayer.cacheFileName(url));
        if (cached.exists()) {
            setDataSource(cached.getAbsolutePath());
        } else {
            setDataSource(context, Uri.parse(ValbeVoHttpClient.route(url)));
        }
    }
}
