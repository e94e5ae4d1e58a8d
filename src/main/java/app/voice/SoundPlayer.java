/*
 * Plays short sounds by URL, caching them on disk and in a SoundPool. playUrl plays at once when
 * the URL already has a sample id; otherwise it sets playOnLoad and calls loadUrl. loadUrl loads
 * the cached file if it exists, or else starts a download that SoundDownloadCallback completes.
 * SoundLoadListener plays a sample when its asynchronous load succeeds while playOnLoad is set.
 */
package app.voice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.util.UrlPathUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Short sounds played through a SoundPool. soundIds maps a URL or asset name to its sample id;
 * downloads add to it from the network thread.
 */
public final class SoundPlayer {

    /**
     * Created when the class loads; playUrl and TtsPlayer.playAssetSound recreate it if it has
     * been set to null.
     */
    public static SoundPlayer instance = new SoundPlayer();

    /**
     * One flag covers all loads, so the first load to succeed after it is set plays, whichever URL
     * or asset it came from.
     */
    public boolean playOnLoad = false;

    public SoundPool soundPool;

    public ConcurrentHashMap<String, Integer> soundIds;

    public SoundPlayer() {
        // Allows up to 8 sounds at once on the legacy music stream.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(8)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        soundIds = new ConcurrentHashMap<>();
    }

    public static void playUrl(Context context, String url) {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        if (instance.soundIds.containsKey(url)) {
            Integer soundId = instance.soundIds.get(url);
            if (soundId != null && instance.soundPool != null) {
                Log.d("Sound", "play url:" + url + " id:" + soundId);
                instance.soundPool.play(soundId, 1, 1, 1, 0, 1);
            }
        } else {
            Log.d("Sound", "load url:" + url);
            instance.playOnLoad = true;
            instance.loadUrl(context, url);
        }
    }

    public static String cacheFileName(String url) {
        String ext = UrlPathUtils.getFileExtension(url);
        // The name is the hex SHA-256 of the full URL plus the URL's extension, so the same URL
        // always maps to the same cache file.
        String key = com.google.common.hash.Hashing.sha256().hashString(url, StandardCharsets.UTF_8).toString();
        return key + "." + ext;
    }

    public void loadUrl(Context context, String url) {
        // A URL already in soundIds is skipped, so repeated preloads never load the same sample
        // twice.
        if (!soundIds.containsKey(url)) {
            String cacheFileName = cacheFileName(url);
            // exists local
            Path soundCacheDir = Paths.get(context.getApplicationContext().getCacheDir().getPath(), "sound_cache");
            Path cacheFile = Paths.get(soundCacheDir.toAbsolutePath().toString(), cacheFileName);
            if (Files.exists(cacheFile)) {
                soundIds.put(url, soundPool.load(cacheFile.toAbsolutePath().toString(), 1));
            } else {
                // download with okhttp
                Uri uri = Uri.parse(url);
                Uri uri2 = Uri.parse("https://api.example/api/free/tts");
                // Only URLs whose host differs from the TTS endpoint's are downloaded; URLs on
                // that host are skipped and stay out of soundIds.
                if (!uri.getAuthority().equals(uri2.getAuthority())) {
                    Log.d("Sound", "use okhttp to download url: " + url);
                    OkHttpClient client = app.websocket.ValbeVoHttpClient.newClient();
                    Request request = new Request.Builder()
                            .url(url).addHeader("Connection", "close")
                            .addHeader("User-Agent", "SoundPlayer" + " (Linux;Android " + Build.VERSION.RELEASE + ") " + "com.example.funtouch" + " " + "1.0" + " okhttp 4.10.0")
                            .build();
                    client.newCall(request).enqueue(new SoundDownloadCallback(this, url, context));
                }
            }
        }
    }

}
