/*
 * Fetches speech audio from an online TTS service and plays it through a shared CacheAudioPlayer.
 * downloadTts first checks the cached token; if it is missing or expired it calls fetchToken with
 * a DownloadPlayRequest carrying the same arguments and returns, leaving the token reply to
 * TtsResponseCallback. Otherwise it builds a signed GET URL, enqueues it, reads a JSON reply and
 * passes payload.src to playSource. playSource resets the player, sets the completion callback and
 * prepares asynchronously. getInstance creates the singleton with double-checked locking and
 * starts one token fetch at creation.
 */
package app.voice;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import flags.ScreenInfo;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnlineTtsEngine implements SpeechComponent {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile OnlineTtsEngine instance;

    public final CacheAudioPlayer player = new CacheAudioPlayer();
    /**
     * Null until a token reply arrives; fetchToken clears it first, so a downloadTts call made
     * during a fetch sees null and fetches again.
     */
    public TtsToken token = null;

    public AsrCallback recognizer;

    public static OnlineTtsEngine getInstance(Context context) {
        context = context.getApplicationContext();
        if (instance == null) {
            synchronized (OnlineTtsEngine.class) {
                if (instance == null) {
                    instance = new OnlineTtsEngine();
                    instance.fetchToken(null);
                }
            }
        }
        // Runs on every getInstance call, replacing the prepared listener with a new
        // OnlineTtsPreparedListener each time.
        instance.player.setOnPreparedListener(new OnlineTtsPreparedListener());
        return instance;
    }


    public OnlineTtsEngine() {
    }

    public void fetchToken(DownloadPlayRequest innerRequest) {
        token = null;
        String urlString = "https://api.example/api/free/tts";
        // The token URL is derived from the TTS URL by swapping the path, so both requests go to
        // the same host.
        urlString = urlString.replace("/api/free/tts", "/api/free/token");
        Request request = new Request.Builder()
                .url(urlString)
                .addHeader("Connection", "close")
                .header("user-agent", "com.example.funtouch 1.0  okhttp 4.10.0")
                .get()
                .build();
        OkHttpClient client = app.websocket.ValbeVoHttpClient.newClient();
        client.newCall(request).enqueue(
                new TtsResponseCallback(this, urlString, innerRequest));
    }

    public void playSource(Context context, String mediaSource, DialogListener doneCallback) {
        Log.d("DefaultTTS", "use music player play music with listener: " + mediaSource);
        try {
            player.reset();
            player.setDataSourceUrl(context, mediaSource);
            // Passing null clears a listener left by an earlier call, so a previous request's
            // callback cannot fire for this source.
            if (doneCallback != null) {
                player.setOnCompletionListener(new PlaybackCompletionListener(doneCallback));
            } else {
                player.setOnCompletionListener(null);
            }
            // Returns before the audio is ready; the prepared listener set in getInstance receives
            // the ready event.
            player.prepareAsync();
            player.setLooping(false);
            // 播声音要停zego
            if (ScreenInfo.visible) {
                ValbeVoPlayActivity activity = ValbeVoPlayActivity.instance;
                if (activity.zegoEngine != null && activity.matchedFull) {
                    activity.stopPublishing();
                }
            }
        } catch (Exception e) {
            Log.d("DefaultTTS", "use music player play music with listener failed", e);
        }
    }

    public void downloadTts(Context context, TtsRequest item, DialogListener doneCallback) {
        // fetch a new token first when it is missing or expired
        if (token == null || token.expiresAt < Instant.now().getEpochSecond()) {
            fetchToken(new DownloadPlayRequest(this, context, item, doneCallback));
            return;
        }
        OkHttpClient client = app.websocket.ValbeVoHttpClient.newClient();
        String urlString = "https://api.example/api/free/tts";
        Uri uri = Uri.parse(urlString);
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(uri.getScheme())
                .authority(uri.getAuthority())
                .path(uri.getPath());
        // Taken once, so the timestamp query value and the one hashed into sign are identical.
        long timestamp = Instant.now().getEpochSecond();
        builder.appendQueryParameter("message", item.content);
        builder.appendQueryParameter("timestamp", String.valueOf(timestamp));
        builder.appendQueryParameter(
                "voice", "zhitian_emo");
        builder.appendQueryParameter("volume", "90");
        builder.appendQueryParameter("speech", "0");
        builder.appendQueryParameter("pitch", "0");
        // fetchToken can set the field to null at any time, so the token is appended only when it
        // is still set.
        if (token != null) {
            builder.appendQueryParameter("token", token.token);
        }
        String packageName = "com.example.funtouch";
        builder.appendQueryParameter("package", packageName);
        // sign is the hex SHA-256 of the base endpoint string, package name and timestamp joined
        // with no separator; the message and voice values are not part of it.
        builder.appendQueryParameter("sign", com.google.common.hash.Hashing.sha256().hashString(urlString + packageName + timestamp, StandardCharsets.UTF_8).toString());
        String downloadUrl = builder.build().toString();
        Request request = new Request.Builder()
                .url(downloadUrl)
                .addHeader("Connection", "close")
                .header("user-agent", "com.example.funtouch 1.0  okhttp 4.10.0")
                .get()
                .build();
        // Both callbacks run on an OkHttp thread, so playSource is called from there. A failed
        // download only logs, and doneCallback is not called.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.e("DefaultTTS", "download failed: " + downloadUrl, e);
            }

            @Override
            public void onResponse(@NonNull Call call,
                                   @NonNull Response response) {
                Log.d("DefaultTTS", "tts download success: " + downloadUrl);
                if (response.body() == null) {
                    return;
                }
                // JSON response
                try {
                    ResponseBody body = response.body();
                    Objects.requireNonNull(body);
                    // string() reads the whole body at once and can be called only once per
                    // response.
                    String json = body.string();
                    Log.d("DefaultTTS", "onResponse: " + json);
                    JSONObject object = new JSONObject(json);
                    // A reply without payload, a payload without src, or an empty src all end
                    // without playback and without calling doneCallback.
                    if (object.has("payload")) {
                        JSONObject payload = object.optJSONObject("payload");
                        if (payload == null || !payload.has("src")) {
                            return;
                        }
                        String mediaSource = payload.optString("src");
                        if (!TextUtils.isEmpty(mediaSource)) {
                            playSource(context, mediaSource, doneCallback);
                        }
                    }
                } catch (IOException | JSONException e) {
                    Log.e("DefaultTTS", "onResponse: ", e);
                }
            }
        });
    }
}
