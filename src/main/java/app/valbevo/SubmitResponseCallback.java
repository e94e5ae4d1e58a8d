/*
 * OkHttp callback for a submission made from the main fragment. Both the failure path and the
 * reply path clear the fragment's requestPending flag. On a status 0 reply it posts a task for the
 * code input and submit button, then confirms by speech and by toast.
 */
package app.valbevo;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import util.Toasts;
import app.voice.TtsPlayer;

import com.bralavan.funtouch.ValbeVoMainFragment;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public final class SubmitResponseCallback implements Callback {
    public final ValbeVoMainFragment fragment;
    public final EditText codeInput;
    public final View submitButton;

    public SubmitResponseCallback(ValbeVoMainFragment fragment, EditText codeInput, View submitButton) {
        this.fragment = fragment;
        this.codeInput = codeInput;
        this.submitButton = submitButton;
    }

    @Override
    public final void onFailure(@NonNull Call call, @NonNull IOException exception) {
        Log.i("ValbeVoMainFragment", exception.toString());
        // A network failure clears the flag too, so the fragment is not left waiting.
        this.fragment.requestPending = false;
    }

    @Override
    public final void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        ValbeVoMainFragment valbeVoMainFragment = this.fragment;
        ResponseBody body = response.body();
        Objects.requireNonNull(body);
        // string() reads the whole body in one go, and it is logged as received.
        String string = body.string();
        Log.i("ValbeVoMainFragment", string);
        // The flag is cleared before parsing, so a malformed body still ends the pending state.
        valbeVoMainFragment.requestPending = false;
        try {
            // Any nonzero status ends silently; a body that is not JSON or has no status is only
            // logged below.
            if (new JSONObject(string).getInt("status") != 0) {
                return;
            }
            // The view updates are posted to the UI handler because OkHttp calls onResponse on a
            // background thread.
            this.fragment.uiHandler.post(new FeedbackClearPreloadTasks(1, this.codeInput, this.submitButton));
            TtsPlayer.speak(this.fragment.getApplicationContext(), "提交成功");
            Toasts.showToast(this.fragment.getApplicationContext(), "提交成功");
        } catch (Exception e) {
            Log.i("ValbeVoMainFragment", e.toString());
        }
    }
}
