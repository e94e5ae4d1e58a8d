package app.valbevo;

import android.content.Context;
import android.util.Log;

import app.util.LogMessages;
import androidx.annotation.NonNull;

import com.bralavan.funtouch.ValbeVoShareActivity;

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

/**
 * Writes a downloaded image into the "share_image_cache" folder under the app cache dir and passes
 * the file to the share activity.
 */
public final class ShareImageDownloadCallback implements Callback {
    public final ValbeVoShareActivity activity;
    public final Context context;
    public final String url;

    public ShareImageDownloadCallback(ValbeVoShareActivity activity, String url, ValbeVoShareActivity contextActivity) {
        this.activity = activity;
        this.url = url;
        this.context = contextActivity;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException exception) {
        StringBuilder message = LogMessages.builder("download failed: ");
        message.append(this.url);
        Log.e("ValbeVoShareActivity", message.toString(), exception);
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) {
        Path path = Paths.get(this.context.getApplicationContext().getCacheDir().getPath(), "share_image_cache");
        // The body is copied only when no file for this url is cached yet (the folder is made on
        // first use). Otherwise the body is not read and the cached file is shared as is. If mkdir
        // fails, nothing is shared.
        if (!new File(path.toAbsolutePath().toString(), ValbeVoShareActivity.buildFileName(this.url)).exists()) {
            if (!Files.exists(path) && !new File(path.toAbsolutePath().toString()).mkdir()) {
                return;
            }
            // Copies in 1024-byte chunks until read returns -1. A 2500-byte body takes reads of
            // 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                ResponseBody body = response.body();
                Objects.requireNonNull(body);
                inputStream = body.byteStream();
                // An error status is a failed download, so its page is never cached or shared.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // The name comes from buildFileName(url), the same as in the cached branch, so
                // both branches use one path per url.
                File file = new File(path.toAbsolutePath().toString(), ValbeVoShareActivity.buildFileName(this.url));
                fileOutputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
                // A sharing error is logged on its own, so it is not reported as a download
                // failure, and the success line still logs.
                try {
                    this.activity.shareFile(file);
                } catch (Exception e) {
                    Log.e("ValbeVoShareActivity", "initView: share image: " + this.activity.extraTitle, e);
                }
                Log.d("ValbeVoShareActivity", "download success: " + this.url);
            } catch (Exception e) {
                Log.e("ValbeVoShareActivity", "download failed: " + this.url, e);
                // A file cut short is dropped, so the next share downloads it again.
                new File(path.toAbsolutePath().toString(), ValbeVoShareActivity.buildFileName(this.url)).delete();
            } finally {
                // Both streams are closed on every path; close failures are only logged
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        StringBuilder message = LogMessages.builder("close input stream failed : ");
                        message.append(this.url);
                        Log.e("ValbeVoShareActivity", message.toString(), e);
                    }
                }
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        StringBuilder message = LogMessages.builder("close file output stream failed : ");
                        message.append(this.url);
                        Log.e("ValbeVoShareActivity", message.toString(), e);
                    }
                }
            }
        } else {
            // Uses the same name the download branch writes to. The unread body is closed.
            response.close();
            File cachedFile = new File(path.toAbsolutePath().toString(), ValbeVoShareActivity.buildFileName(this.url));
            this.activity.shareFile(cachedFile);
        }
    }
}
