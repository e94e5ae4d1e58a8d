/*
 * Checks that speech on the shown play screen ends Zego publishing. After matched(), the test
 * publishes the local stream and then speaks through TtsPlayer. It waits until the text is spoken
 * and the activity is no longer publishing, and then expects zegoEngine's publishingStreamId to be
 * cleared.
 */
package app.voice;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bralavan.funtouch.PlayTestBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.websocket.ValbeVoApi;
import standin.GameServer;
import standin.TtsEvents;

public class VoiceZegoTest extends PlayTestBase {

    /** Up before the application starts, whose first token fetch then stays on this machine too. */
    @BeforeClass
    public static void startServerFirst() throws Exception {
        GameServer.start();
    }

    @Test
    public void speechOnTheShownPlayScreenStopsZegoPublishing() throws Exception {
        // This class does not extend VoiceTestBase, so it sets the same 500 ms length for every
        // media source itself.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        matched();
        waitFor(() -> activity.zegoEngine != null);
        ValbeVoApi.debugLog = true;
        activity.publishLocalStream();
        assertEquals(activity.publishStreamId, activity.zegoEngine.publishingStreamId);
        TtsPlayer.speak(activity.getApplicationContext(), "轮到你了");
        waitFor(() -> TtsEvents.spoken().contains("轮到你了") && !activity.publishing);
        assertNull(activity.zegoEngine.publishingStreamId);
        // Pausing and stopping the activity must clear ScreenInfo.visible.
        controller.pause().stop();
        assertFalse(flags.ScreenInfo.visible);
    }
}
