/*
 * Checks SoundPlayer, MusicPlayer and TtsPlayer. Sound URLs are downloaded into a sound_cache
 * file, loaded into a SoundPool and played once loaded. A sound already in the cache is loaded
 * without a download. A failed or cut download leaves neither a file nor an id. Music plays
 * without looping, stops, restarts and clears. The mic sound asks for record permission at every
 * call. Audio on the TTS host is never loaded.
 */
package app.voice;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class VoiceSoundTest extends VoiceTestBase {
    /**
     * Base of the sound URLs; the request goes to server.baseUrl() with the rest of the path kept.
     */
    private static final String CDN = "https://dbp-resource.cdn.bcebos.com/355fa9eb-fa1f-37bf-a353-0d7f4fa8f640/";

    /**
     * The cache file where SoundPlayer keeps the given URL.
     */
    private File cached(String url) {
        return new File(new File(ctx.getCacheDir(), "sound_cache"), SoundPlayer.cacheFileName(url));
    }

    @Test
    public void anUnknownSoundIsDownloadedCachedAndPlayedWhenLoadedThenPlaysAtOnce() throws Exception {
        String url = CDN + "%E7%82%B9%E8%B5%9E.mp3";
        SoundPlayer.playUrl(ctx, url);
        // The download runs in the background, so the test waits until an id is recorded.
        waitFor(() -> SoundPlayer.instance.soundIds.containsKey(url));
        File file = cached(url);
        // The stand-in's CDN file: MP3 audio (a frame's sync bits first).
        byte[] sound = Files.readAllBytes(file.toPath());
        // Masking keeps the first byte and the top three bits of the second; bytes FF then FB give
        // 0xFF00 | 0xE0 = 0xFFE0.
        assertEquals(0xFFE0, (sound[0] & 0xFF) << 8 | sound[1] & 0xE0);
        ShadowSoundPool pool = shadowOf(SoundPlayer.instance.soundPool);
        // Nothing plays until the pool reports the path loaded; then it plays exactly once.
        assertFalse(pool.wasPathPlayed(file.getAbsolutePath()));
        pool.notifyPathLoaded(file.getAbsolutePath(), true);
        assertEquals(1, pool.getPathPlaybacks(file.getAbsolutePath()).size());
        // A second play of a loaded sound plays immediately, without another load.
        SoundPlayer.playUrl(ctx, url);
        assertEquals(2, pool.getPathPlaybacks(file.getAbsolutePath()).size());
    }

    @Test
    public void aCachedSoundIsLoadedFromTheCacheWithoutDownload() throws Exception {
        String url = CDN + "%E7%AD%94%E5%AF%B9.mp3";
        File file = cached(url);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1});
        // The id is there right after the call, with no wait, because the one-byte cache file is
        // loaded directly.
        SoundPlayer.playUrl(ctx, url);
        assertTrue(SoundPlayer.instance.soundIds.containsKey(url));
        shadowOf(SoundPlayer.instance.soundPool).notifyPathLoaded(file.getAbsolutePath(), true);
        assertTrue(shadowOf(SoundPlayer.instance.soundPool).wasPathPlayed(file.getAbsolutePath()));
        // A sound preloaded afterwards is only loaded.
        String preload = CDN + "%E6%89%94%E4%BE%BF%E4%BE%BF.mp3";
        Files.write(cached(preload).toPath(), new byte[]{2});
        // loadUrl only loads: even after the pool reports the path loaded, it is not played.
        SoundPlayer.instance.loadUrl(ctx, preload);
        shadowOf(SoundPlayer.instance.soundPool).notifyPathLoaded(cached(preload).getAbsolutePath(), true);
        assertFalse(shadowOf(SoundPlayer.instance.soundPool).wasPathPlayed(cached(preload).getAbsolutePath()));
    }

    /**
     * A download has ended once the Sound tag logs either its failure or its success for that URL.
     */
    private static boolean downloadEnded(String url) {
        return ShadowLog.getLogsForTag("Sound").stream().anyMatch(log -> log.msg.equals("download failed: " + url) || log.msg.equals("download success: " + url));
    }

    @Test
    public void aSoundThatFailsToDownloadIsNeitherCachedNorLoaded() throws Exception {
        // The server has no such file.
        String missing = CDN + "missing.wav";
        SoundPlayer.instance.loadUrl(ctx, missing);
        waitFor(() -> downloadEnded(missing));
        // The connection drops after the first bytes of the body.
        String cut = CDN + "cut.mp3";
        // The funtouch.server property points downloads at a raw socket for this one request, and
        // the old value is put back in the finally block.
        String setting = System.getProperty("funtouch.server");
        try (ServerSocket socket = new ServerSocket(0)) {
            // accept waits at most 10 seconds for the download to connect.
            socket.setSoTimeout(10000);
            System.setProperty("funtouch.server", "http://127.0.0.1:" + socket.getLocalPort());
            SoundPlayer.instance.loadUrl(ctx, cut);
            try (Socket client = socket.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                // The request head is read up to the blank line before the answer is written.
                while (!request.readLine().isEmpty()) {
                    // the request's head, read whole
                }
                // The head promises 1000 bytes but only three follow before the socket closes, so
                // the body comes up short.
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nID3".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            System.setProperty("funtouch.server", setting);
        }
        waitFor(() -> downloadEnded(cut));
        // Neither the missing file nor the cut one leaves a cache file or a sound id.
        for (String url : new String[]{missing, cut}) {
            assertFalse(url, cached(url).exists());
            assertFalse(url, SoundPlayer.instance.soundIds.containsKey(url));
        }
    }

    @Test
    public void musicPlaysOnceStopsAndRestarts() throws Exception {
        String url = CDN + "%E8%83%8C%E6%99%AF%E9%9F%B3%E4%B9%90.mp3";
        // The player knows a source only when MP3 audio is served there.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The player's data source field is opened, and the source counts as audio only when
            // its first byte is 0xFF.
            try (java.io.InputStream in = new java.net.URL(org.robolectric.util.ReflectionHelpers.<String>getField(source, "dataSource")).openStream()) {
                return in.read() == 0xFF ? new ShadowMediaPlayer.MediaInfo(500, 0) : null;
            } catch (java.io.IOException e) {
                return null;
            }
        });
        MusicPlayer.playUrl(ctx, url);
        waitFor(() -> state(MusicPlayer.instance.player) == State.STARTED);
        // The player's source is the local server with the same path as the requested URL.
        assertEquals(server.baseUrl() + "/355fa9eb-fa1f-37bf-a353-0d7f4fa8f640/%E8%83%8C%E6%99%AF%E9%9F%B3%E4%B9%90.mp3",
                shadowOf(MusicPlayer.instance.player).getSourceUri().toString());
        // Unlike the main screen's music, music started by playUrl does not loop.
        assertFalse(MusicPlayer.instance.player.isLooping());
        MusicPlayer.stop();
        assertEquals(State.STOPPED, state(MusicPlayer.instance.player));
        MusicPlayer.playUrl(ctx, url);
        waitFor(() -> state(MusicPlayer.instance.player) == State.STARTED);
        // clear resets the player to IDLE and empties currentUrl.
        MusicPlayer.clear();
        assertEquals(State.IDLE, state(MusicPlayer.instance.player));
        assertEquals("", MusicPlayer.instance.currentUrl);
    }

    @Test
    public void micSoundAsksForRecordPermissionAndPlaysTheDing() throws Exception {
        // Each playAssetSound call asks the recognizer for record permission, so the count climbs
        // 1 then 2.
        AliyunAsrClient asr = (AliyunAsrClient) engine().recognizer;
        TtsPlayer.playAssetSound(ctx);
        assertEquals(1, asr.permissionRequests);
        assertTrue(SoundPlayer.instance.soundIds.containsKey("valbevo_asr_ding.mp3"));
        TtsPlayer.playAssetSound(ctx);
        assertEquals(2, asr.permissionRequests);
        int id = SoundPlayer.instance.soundIds.get("valbevo_asr_ding.mp3");
        java.util.List<?> played = org.robolectric.util.ReflectionHelpers.getField(
                shadowOf(SoundPlayer.instance.soundPool), "playedSounds");
        // Two calls record only one playback: the ding's id at volume 1 on both sides, priority 1,
        // loop 0 and rate 1.
        assertEquals(1, played.size());
        assertEquals(new ShadowSoundPool.Playback(id, 1, 1, 1, 0, 1), played.get(0));
    }

    @Test
    public void soundsOnTheTtsHostAreNeverLoaded() throws Exception {
        String url = "https://api.example/api/free/audio/1.wav";
        // Even with the file served, the URL gets no id or cache file within 300 ms.
        server.serve("/api/free/audio/1.wav", new byte[]{1});
        SoundPlayer.playUrl(ctx, url);
        Thread.sleep(300);
        assertFalse(SoundPlayer.instance.soundIds.containsKey(url));
        assertFalse(cached(url).exists());
    }
}
