/*
 * Exercises TtsPlayer in Robolectric, where speak or a hand-built queue drives processNext. Text
 * items go to the OnlineTtsEngine, whose speech requests TtsEvents records, and url items go to
 * the player's own mediaPlayer. Every media source reports 500 ms of playback, as set in
 * VoiceTestBase, so idling the main looper past that completes a clip and lets the next item
 * start. Tests that drive the queue directly set queue, doneCallback and stopped themselves before
 * calling processNext.
 */
package app.voice;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import standin.TtsEvents;

@RunWith(RobolectricTestRunner.class)
public class VoiceSpeechTest extends VoiceTestBase {

    /**
     * Builds one queue entry: type picks how processNext handles it ("text", "url" or anything
     * else) and content holds the text or the audio address.
     */
    private static TtsRequest item(String type, String content) {
        TtsRequest request = new TtsRequest();
        request.type = type;
        request.content = content;
        return request;
    }

    @Test
    public void speakFetchesAMissingOrExpiredTokenAsksForSpeechAndPlaysIt() throws Exception {
        // The application fetches a token while starting up; waiting for it lets the token counts
        // below start from exactly one.
        waitFor(() -> engine().token != null);
        // Case 0 has no token at all and case 1 has one that expired a second ago; both must make
        // the engine fetch a new token before it speaks.
        TtsToken[] tokens = {null, new TtsToken("old", Instant.now().getEpochSecond() - 1)};
        for (int i = 0; i < tokens.length; i++) {
            engine().token = tokens[i];
            TtsPlayer.speak(ctx, "你好" + i);
            // This is an effectively final copy of i + 1, so the lambda below can read it.
            int spoken = i + 1;
            waitFor(() -> TtsEvents.spoken().size() == spoken && state(engine().player) == State.STARTED);
            assertEquals("你好" + i, TtsEvents.spoken().get(i));
            // One token was issued at startup, so round i brings the total to i + 2: 2 after the
            // null token and 3 after the expired one.
            assertEquals(i + 2, TtsEvents.tokensIssued());
            assertTrue(shadowOf(engine().player).getSourceUri().toString()
                    .startsWith(server.baseUrl() + "/api/free/audio/"));
        }
        // One second is longer than the 500 ms every clip reports, so the second clip reaches
        // PLAYBACK_COMPLETED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(State.PLAYBACK_COMPLETED, state(engine().player));
        // An expired token of the player's own refreshes the login, and the text is still spoken.
        TtsPlayer.getInstance().token = tokens[1];
        TtsPlayer.speak(ctx, "再见");
        // Both conditions are needed: the text must be spoken and the server must have seen a
        // RefreshToken call.
        waitFor(() -> TtsEvents.spoken().size() == 3 && server.last("RefreshToken") != null);
        assertEquals("再见", TtsEvents.spoken().get(2));
    }

    @Test
    public void queuedItemsPlayInOrderThenTheDoneCallbackRuns() throws Exception {
        // The one-byte body is enough because the media info provider gives every source 500 ms,
        // whatever its content.
        String url = server.serve("/audio/chime.wav", new byte[]{1});
        TtsPlayer player = TtsPlayer.getInstance();
        AtomicInteger done = new AtomicInteger();
        // The order is text, url, text, so playback must switch from the engine's player to
        // player.mediaPlayer and back again.
        player.queue = new LinkedList<>(Arrays.asList(item("text", "一"), item("url", url), item("text", "二")));
        player.doneCallback = done::incrementAndGet;
        player.stopped = false;
        player.processNext(ctx);
        waitFor(() -> state(engine().player) == State.STARTED);
        assertEquals(Arrays.asList("一"), TtsEvents.spoken());
        // After 600 ms the 500 ms speech clip is done, so the url item must be playing on the
        // player's own mediaPlayer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(State.STARTED, state(player.mediaPlayer));
        assertEquals(url, shadowOf(player.mediaPlayer).getSourceUri().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Another 600 ms finishes the chime, and the second text then goes through the engine
        // asynchronously, which is why this is a waitFor and not an assert.
        waitFor(() -> TtsEvents.spoken().size() == 2 && state(engine().player) == State.STARTED);
        assertEquals(Arrays.asList("一", "二"), TtsEvents.spoken());
        // The done callback must not run while the last item is still playing; it runs only once
        // that item completes.
        assertEquals(0, done.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, done.get());
    }

    @Test
    public void aUrlItemWhoseSourceCannotBeSetIsSkipped() throws Exception {
        String url = server.serve("/audio/broken.wav", new byte[]{1});
        // The shadow throws this IOException when the url is set as a data source, so the url item
        // fails before it can play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("no source"));
        TtsPlayer player = TtsPlayer.getInstance();
        AtomicInteger done = new AtomicInteger();
        player.queue = new LinkedList<>(Arrays.asList(item("url", url), item("text", "三")));
        player.doneCallback = done::incrementAndGet;
        player.stopped = false;
        player.processNext(ctx);
        waitFor(() -> state(engine().player) == State.STARTED);
        // Only the text was spoken, which shows the failed url item was dropped and processing
        // went straight on to the next item.
        assertEquals(Arrays.asList("三"), TtsEvents.spoken());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The queue empties after the text clip ends, so done runs exactly once.
        assertEquals(1, done.get());
    }

    @Test
    public void stopAllStopsEverythingAndCallsTheDoneCallbackOnce() throws Exception {
        TtsPlayer player = TtsPlayer.getInstance();
        AtomicInteger done = new AtomicInteger();
        player.queue = new LinkedList<>(Arrays.asList(item("text", "停"), item("text", "不会播")));
        player.doneCallback = done::incrementAndGet;
        player.stopped = false;
        player.processNext(ctx);
        waitFor(() -> state(engine().player) == State.STARTED);
        // stopAll is called twice so the check below can show that the second call does not run
        // doneCallback again.
        TtsPlayer.stopAll(ctx);
        TtsPlayer.stopAll(ctx);
        assertEquals(State.STOPPED, state(engine().player));
        assertEquals(1, done.get());
        // Two seconds would cover both 500 ms clips, so the second text being absent shows that
        // stopAll discarded the rest of the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("停"), TtsEvents.spoken());
        // A url item stopped while it is prepared never starts.
        player.queue = new LinkedList<>(Arrays.asList(item("url", server.serve("/audio/chime.wav", new byte[]{1}))));
        player.stopped = false;
        player.processNext(ctx);
        // stopAll runs before the looper can finish preparing the url item.
        TtsPlayer.stopAll(ctx);
        shadowOf(Looper.getMainLooper()).idle();
        // The mediaPlayer being in IDLE, not STARTED, shows that playback never began.
        assertEquals(State.IDLE, state(player.mediaPlayer));
    }

    @Test
    public void emptyTextIsIgnoredAndAnItemOfAnotherTypeEndsTheQueueUnfinished() throws Exception {
        TtsPlayer player = TtsPlayer.getInstance();
        AtomicInteger done = new AtomicInteger();
        player.doneCallback = done::incrementAndGet;
        // Speaking an empty string does nothing, and it does not run the done callback either.
        TtsPlayer.speak(ctx, "");
        assertEquals(0, done.get());
        // "image" is neither "text" nor "url", so processNext meets a type it does not handle.
        player.queue = new LinkedList<>(Arrays.asList(item("image", "x.png"), item("text", "后")));
        player.stopped = false;
        player.processNext(ctx);
        // The real sleep gives background work time to run, and then the looper runs two simulated
        // seconds.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, done.get());
        assertTrue(TtsEvents.spoken().isEmpty());
        // The text item is still queued, so processing stopped at the image item, which was
        // removed, and done was never called.
        assertEquals(1, player.queue.size());
    }
}
