/*
 * Handles the answer to the SMS-code login. The loading dialog closes on every outcome, then the
 * body's data.result decides between logging in and showing the server's message. Parse failures
 * are only logged.
 */
package app.valbevo;

import android.util.Log;

import com.bralavan.funtouch.ValbeVoLoginActivity;

import app.dialog.LoadingDialog;
import app.websocket.ResponseCallback2;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * VerifySmsCode answer for the login screen: code 0 with sUserId logs in (uiHandler what 2, then
 * onLoginSuccess); otherwise the server's message is shown.
 */
public final class PhoneLoginCallback implements ResponseCallback2 {
    public final ValbeVoLoginActivity activity;

    public PhoneLoginCallback(ValbeVoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        // Dismissing first means the dialog closes on failure just as on an answer.
        LoadingDialog.dismiss(activity.dialog);
        ToastUtils.showToast(activity, "网络连接失败，请稍后再试");
    }

    @Override
    public void onResponse(String body, String requestId) {
        LoadingDialog.dismiss(activity.dialog);
        try {
            // A missing level throws into the catch, which only logs, so a malformed body shows no
            // toast.
            JSONObject result = new JSONObject(body).getJSONObject("data").getJSONObject("result");
            // Both conditions are needed. A code of 0 without sUserId counts as a failure and
            // shows the message.
            if (result.getInt("code") == 0 && result.has("sUserId")) {
                String userId = result.getString("sUserId");
                // getString throws if token is missing, so in that case uiHandler gets no message
                // and login does not complete.
                String token = result.getString("token");
                activity.uiHandler.sendEmptyMessage(2);
                // onLoginSuccess runs later on mainHandler with the captured userId and token.
                activity.mainHandler.post(() -> activity.onLoginSuccess(userId, token));
            } else {
                // With no message field, the default network-error text is shown.
                ToastUtils.showToast(activity, result.optString("message", "网络连接失败，请稍后再试"));
            }
        } catch (Exception e) {
            Log.e("ValbeVoLoginActivity", e.toString());
        }
    }
}
