/*
 * Handles the reply from the TTS token endpoint on OkHttp's callback thread. A parsed token always
 * replaces engine.token, even an expired one, and the pending request runs at most once, from this
 * thread. A failure before the token is parsed leaves engine.token as it was and drops the pending
 * request.
 */
package app.voice;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.time.Instant;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the token that the TTS token endpoint answers, {"payload":{"token":..,"expire":<epoch
 * seconds>}}, in the engine, then runs the request that waited for it. A failure is only logged.
 */
public final class TtsResponseCallback implements Callback {
    public final OnlineTtsEngine engine;
    public final String tokenUrl;
    public final DownloadPlayRequest pending;

    public TtsResponseCallback(OnlineTtsEngine engine, String tokenUrl, DownloadPlayRequest pending) {
        this.engine = engine;
        this.tokenUrl = tokenUrl;
        this.pending = pending;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.e("DefaultTTS", "token failed: " + tokenUrl, e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // try-with-resources closes the body on every path, including parse errors.
        try (ResponseBody body = response.body()) {
            String json = body == null ? "" : body.string();
            Log.d("DefaultTTS", "token: " + json);
            JSONObject payload = new JSONObject(json).getJSONObject("payload");
            TtsToken token = new TtsToken(payload.getString("token"), payload.getLong("expire"));
            engine.token = token;
            // Only a token that is still valid lets the waiting request go on; an expired one
            // would send it straight back here.
            if (pending != null && token.expiresAt >= Instant.now().getEpochSecond()) {
                pending.run();
            }
        } catch (IOException | JSONException e) {
            // A malformed or incomplete payload ends here, and nothing is retried.
            Log.e("DefaultTTS", "token failed: " + tokenUrl, e);
        }
    }
}
