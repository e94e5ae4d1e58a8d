/*
 * Handles the HTTP outcome of a sent guess by logging alone, under the game fragment's tag: a
 * failure goes out as a warning with its exception, a response at debug level, and the request id
 * is ignored in both.
 */
package listener;

import android.util.Log;

import app.websocket.ResponseCallback2;

import okhttp3.Call;

/** Answer of a sent guess; the verdict itself comes back as the socket's Answered command. */
public final class AnswerCallback implements ResponseCallback2 {
    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.w("ValbeVoGameFragment", "answer error: " + e);
    }

    @Override
    public void onResponse(String response, String requestId) {
        Log.d("ValbeVoGameFragment", "answer: " + response);
    }
}
