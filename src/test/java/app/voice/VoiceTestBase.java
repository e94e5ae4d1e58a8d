/*
 * Prepares each voice test: it starts GameServer, clears the TtsPlayer, OnlineTtsEngine and
 * MusicPlayer instances, and gives SoundPlayer a new one. It then reruns the Application's
 * onCreate so the player, engine and recognizer are joined again against this server. Every shadow
 * media source reports 500 ms of playback, and the subclasses time their looper idling by that
 * length.
 */
package app.voice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.GameServer;

/** The stand-in servers up, the voice singletons joined afresh by the application, media on shadows. */
public abstract class VoiceTestBase {
    protected GameServer server;
    protected Context ctx;

    /** Up before the application starts, whose first token fetch then stays on this machine too. */
    @BeforeClass
    public static void startServerFirst() throws Exception {
        GameServer.start();
    }

    @Before
    public void startVoice() throws Exception {
        server = GameServer.start();
        ctx = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The instances are cleared before onCreate so the application joins new objects rather
        // than the ones left from the previous test.
        TtsPlayer.instance = null;
        OnlineTtsEngine.instance = null;
        MusicPlayer.instance = null;
        SoundPlayer.instance = new SoundPlayer();
        // The application joins player, engine and recognizer again, now against this server.
        ((Application) ctx).onCreate();
    }

    @After
    public void stopVoice() {
        server.stop();
    }

    /**
     * The cast fails with ClassCastException if TtsPlayer's engine is not an OnlineTtsEngine.
     */
    protected OnlineTtsEngine engine() {
        return (OnlineTtsEngine) TtsPlayer.getInstance().engine;
    }

    protected static ShadowMediaPlayer.State state(android.media.MediaPlayer player) {
        return shadowOf(player).getState();
    }
}
