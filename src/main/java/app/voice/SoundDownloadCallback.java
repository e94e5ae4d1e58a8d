/*
 * Handles the OkHttp result of a SoundPlayer download. It writes the body into the sound_cache
 * folder of the app cache directory under SoundPlayer.cacheFileName(url), then loads that file
 * into the player's SoundPool and records the sample id in soundIds under the URL. The load
 * finishes asynchronously, so SoundLoadListener decides whether it plays. On any error the partial
 * file is deleted, and both streams are closed in finally.
 */
package app.voice;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class SoundDownloadCallback implements Callback {
    public final SoundPlayer player;
    public final String url;
    public final Context context;

    public SoundDownloadCallback(SoundPlayer player, String url, Context context) {
        this.player = player;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.e("Sound", e.toString());
        // The URL never enters soundIds here, so the next loadUrl for it tries the download again.
        Log.d("Sound", "download failed: " + url);
    }

    @Override
    public void onResponse(@NonNull Call call,
                           @NonNull Response response) {
        Context context = this.context;

        Path path = Paths.get(context.getApplicationContext().getCacheDir().getPath(), "sound_cache");
        // mkdir creates only the last folder; if sound_cache is missing and cannot be created, the
        // response is dropped and nothing is cached.
        if (!Files.exists(path) && !(new File(path.toAbsolutePath().toString())).mkdir()) {
            return;
        }

        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            byte[] buff = new byte[1024];
            int len;
            ResponseBody body = response.body();
            Objects.requireNonNull(body);
            inputStream = body.byteStream();
            // An error status is a failed download, so its page is never cached as the sound.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // save to file
            File saveFile = new File(path.toAbsolutePath().toString(),
                    SoundPlayer.cacheFileName(url));
            outputStream = new FileOutputStream(saveFile);
            // Copies in chunks of up to 1024 bytes, writing only the len bytes each read returned.
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
            outputStream.flush();
            // load sound
            SoundPlayer soundPlayer = player;
            // The id is stored only after the file is fully written and flushed; load returns it
            // at once, before the sample has finished loading.
            soundPlayer.soundIds.put(url,
                    soundPlayer.soundPool.load(saveFile.getAbsolutePath(), 1));
            Log.d("Sound", "download success: " + url);
        } catch (Exception e) {
            Log.e("Sound", "download failed: " + url, e);
            // A file cut short is dropped, so the next loadUrl downloads it again.
            new File(path.toAbsolutePath().toString(), SoundPlayer.cacheFileName(url)).delete();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("Sound", "close input stream failed : " + url, e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Log.e("Sound", "close file output stream failed : " + url, e);
                }
            }
        }

    }

}
