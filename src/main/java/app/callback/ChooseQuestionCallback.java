/*
 * Logs the reply or the failure of the word-choice request under the pick-word fragment's tag and
 * leaves the UI alone.
 */
package app.callback;

import android.util.Log;

import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.pickword.ValbeVoPickWordFragment;

import okhttp3.Call;

/** Answer of the drawer's word choice; the round goes on with the socket's ChosedQuestion. */
public final class ChooseQuestionCallback implements ResponseCallback2 {
    public final ValbeVoPickWordFragment fragment;

    public ChooseQuestionCallback(ValbeVoPickWordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.i("ValbeVoPickWordFrag", "chooseQuestion exception" + e);
    }

    /**
     * The body is appended raw and never parsed, so a refused choice is visible only in the log.
     */
    @Override
    public void onResponse(String response, String requestId) {
        Log.i("ValbeVoPickWordFrag", "chooseQuestion rsp" + response);
    }
}
