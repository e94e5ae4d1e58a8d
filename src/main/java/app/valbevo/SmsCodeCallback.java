/*
 * Handles the answer to the login screen's SMS code request, read from data.result.code.
 */
package app.valbevo;

import android.util.Log;

import com.bralavan.funtouch.ValbeVoLoginActivity;

import app.websocket.ResponseCallback2;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * SendSmsCode answer for the login screen: code 0 starts the countdown (uiHandler what 1);
 * anything else shows a message and allows a new request.
 */
public final class SmsCodeCallback implements ResponseCallback2 {
    public final ValbeVoLoginActivity activity;

    public SmsCodeCallback(ValbeVoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        ToastUtils.showToast(activity, "网络连接失败，请稍后再试");
        // isAgreed is cleared on every path except success, so the user can ask for a code again.
        activity.isAgreed = false;
    }

    @Override
    public void onResponse(String body, String requestId) {
        try {
            JSONObject result = new JSONObject(body).getJSONObject("data").getJSONObject("result");
            // For example, a body whose data.result.code is 0 sends message 1. Code 2 shows the
            // closed-account text, and any other code shows the server's message or a default.
            if (result.getInt("code") == 0) {
                activity.uiHandler.sendEmptyMessage(1);
                return;
            }
            ToastUtils.showToast(activity, result.getInt("code") == 2 ? "你已经注销账号，不能再次注册登录！" : result.optString("message", "验证码发送失败"));
        } catch (Exception e) {
            Log.e("ValbeVoLoginActivity", e.toString());
            ToastUtils.showToast(activity, "验证码发送失败");
        }
        activity.isAgreed = false;
    }
}
