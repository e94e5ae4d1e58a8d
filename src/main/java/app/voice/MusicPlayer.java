/*
 * Keeps one shared CacheAudioPlayer for music behind a lazily created singleton, with static calls
 * to play a URL, stop it, or reset all state. getInstance registers the prepared listener only
 * when it creates the instance, so every later call reuses the same player and listener. playUrl
 * resets and prepares asynchronously, and clear also forgets currentUrl and the finished flag.
 */
package app.voice;

import android.content.Context;
import android.util.Log;

public final class MusicPlayer {
    public static MusicPlayer instance;

    public String currentUrl = "";
    public boolean finished = false;

    public final CacheAudioPlayer player = new CacheAudioPlayer();

    /**
     * Playback does not start here; MusicPlayerPreparedListener starts it after prepareAsync completes.
     * Errors are logged and swallowed.
     */
    public static void playUrl(Context context, String url) {
        MusicPlayer musicPlayer = getInstance();
        Log.d("Music", "use music player play music: " + url);
        try {
            // currentUrl and finished are set before any player call, so they change even when the
            // player throws and the error is only logged.
            musicPlayer.currentUrl = url;
            musicPlayer.finished = false;
            musicPlayer.player.reset();
            musicPlayer.player.setDataSourceUrl(context, url);
            musicPlayer.player.prepareAsync();
            musicPlayer.player.setLooping(false);
        } catch (Exception e) {
            Log.d("Music", "use music player play music failed", e);
        }
    }

    public static void stop() {
        MusicPlayer musicPlayer = getInstance();
        try {
            musicPlayer.player.stop();
        } catch (Exception e) {
            Log.d("Music", "use music player play music failed", e);
        }
    }

    public static void clear() {
        MusicPlayer musicPlayer = getInstance();
        try {
            musicPlayer.currentUrl = "";
            musicPlayer.finished = false;
            musicPlayer.player.stop();
            musicPlayer.player.reset();
        } catch (Exception e) {
            Log.d("Music", "use music player play music failed", e);
        }
    }

    public static MusicPlayer getInstance() {
        if (instance != null) {
            Log.d("Music", "use music player from cache");
            return instance;
        }
        // The listener is attached only here, on first creation, so it is registered exactly once
        // per instance.
        instance = new MusicPlayer();
        instance.player.setOnPreparedListener(new MusicPlayerPreparedListener());
        return instance;
    }
}
