/*
 * Hands the order reply to PayCodeTask on the screen's uiHandler, titled with the scan prompt for
 * this pay button. On error it posts "{}" with an empty title, which makes PayCodeTask close the
 * dialog and toast its fixed failure text.
 */
package app.pay;

import android.util.Log;

import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.pay.MemberPayActivity;

import okhttp3.Call;

/** GetAppPayOrder reply for the WeChat button of the member pay screen. */
public final class WechatCallback implements ResponseCallback2 {
    public final MemberPayActivity activity;

    public WechatCallback(MemberPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, String requestId) {
        activity.uiHandler.post(new PayCodeTask(activity, response, "请使用微信扫码支付"));
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("MemberPayActivity", "wechat getAppPayOrder onError: " + requestId, e);
        activity.uiHandler.post(new PayCodeTask(activity, "{}", ""));
    }
}
