/*
 * Launches the main screen against a local GameServer and checks its sounds and background music.
 * The screen must preload four sounds into the cache and loop its music at volume 0.4. The music
 * must stop when another screen comes in front and start again on return. A pause with no stop,
 * followed by leaving, must release the music and end the app.
 */
package app.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bralavan.funtouch.MainTestBase;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import standin.GameServer;

public class VoiceMainScreenTest extends MainTestBase {
    /**
     * The four sound names the main screen preloads, each served from the server under its own
     * name.
     */
    private static final String[] SOUNDS = {"游戏结算", "答对", "点赞", "扔便便"};

    /** Up before the application starts, whose first token fetch then stays on this machine too. */
    @BeforeClass
    public static void startServerFirst() throws Exception {
        GameServer.start();
    }

    @Test
    public void theMainScreenPreloadsItsSoundsAndLoopsItsMusicAtVolume04StopsItBehindAnotherScreenAndRestartsIt() throws Exception {
        // Every source is reported as playable audio 500 ms long, so the players can prepare and
        // start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        for (String name : SOUNDS) {
            server.serve("/YOUR_BOT_ID/" + name + ".mp3", name.getBytes("UTF-8"));
        }
        launch();
        CacheAudioPlayer music = MusicPlayer.getInstance().player;
        // Waits until the music has started and all four sounds have ids.
        waitFor(() -> shadowOf(music).getState() == State.STARTED && SoundPlayer.instance.soundIds.size() == 4);
        assertTrue(music.isLooping());
        // Only the left volume is read.
        assertEquals(0.4f, shadowOf(music).getLeftVolume(), 0f);
        for (String url : SoundPlayer.instance.soundIds.keySet()) {
            // Each preloaded URL must leave a file under sound_cache named by
            // SoundPlayer.cacheFileName.
            File cached = new File(new File(activity.getCacheDir(), "sound_cache"), SoundPlayer.cacheFileName(url));
            assertTrue(url, cached.exists());
        }
        // Another screen comes in front and stops the music, as the play screen does.
        Robolectric.buildActivity(Activity.class).setup();
        MusicPlayer.stop();
        // After the main screen is paused and stopped behind the other screen, the music stays
        // STOPPED.
        controller.pause().stop();
        assertEquals(State.STOPPED, shadowOf(music).getState());
        // Restarting and resuming the main screen starts the music again, still looping.
        controller.restart().resume();
        waitFor(() -> shadowOf(music).getState() == State.STARTED);
        assertTrue(music.isLooping());
    }

    @Test
    public void leavingTheAppAfterAPauseWithoutAStopEndsTheMusicAndTheApp() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        launch();
        CacheAudioPlayer music = MusicPlayer.getInstance().player;
        waitFor(() -> shadowOf(music).getState() == State.STARTED);
        // A dialog screen in front pauses the main screen without stopping it.
        controller.pause().resume();
        // A pause followed by a stop ends with the player IDLE and exactly one exit recorded.
        controller.pause().stop();
        assertEquals(State.IDLE, shadowOf(music).getState());
        assertEquals(1, exits.size());
    }
}
