/*
 * Handles the SetNickname reply; the name stored on success is the one captured at construction,
 * not one read from the reply. Success updates ValbeVoApi.appName, speaks a confirmation and hands
 * closing to the fragment's uiHandler as message 3, while failures surface through the fragment's
 * toast and speech.
 */
package app.nickname;

import android.util.Log;

import app.valbevo.ToastUtils;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.nickname.ValbeVoSetNicknameFragment;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * SetNickname reply: on success (error 0) stores the nickname, says so and closes the nickname
 * page (UI message 3); otherwise shows the server's message.
 */
public final class SetNicknameCallback implements app.websocket.ResponseCallback2 {
    public final ValbeVoSetNicknameFragment fragment;
    public final String nickname;

    public SetNicknameCallback(ValbeVoSetNicknameFragment fragment, String nickname) {
        this.fragment = fragment;
        this.nickname = nickname;
    }

    @Override
    public void onResponse(String body, String requestId) {
        try {
            JSONObject data = new JSONObject(body).getJSONObject("data");
            if (data.optInt("error") == 0) {
                ValbeVoApi.appName = nickname;
                TtsPlayer.speak(fragment.getApplicationContext(), "昵称设置成功");
                fragment.uiHandler.sendEmptyMessage(3);
            } else {
                // The fixed failure text is used only when the reply carries no message.
                String message = data.optString("message", "设置昵称失败");
                fragment.uiHandler.post(() -> fragment.showToastWithTTS(message));
            }
        } catch (Exception e) {
            Log.e("ValbeVoSetNameFrag", e.toString());
        }
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        // Unlike the reply path, this error path shows its toast directly instead of posting
        // through uiHandler.
        ToastUtils.showToast(fragment.getContext(), "设置昵称失败");
    }
}
