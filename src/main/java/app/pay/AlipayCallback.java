/*
 * Hands the order reply to PayCodeTask on the screen's uiHandler, titled with the scan prompt for
 * this pay button. An error posts an empty object instead, so PayCodeTask still closes the loading
 * dialog and shows its fixed failure text.
 */
package app.pay;

import android.util.Log;

import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.pay.MemberPayActivity;

import okhttp3.Call;

/** GetAppPayOrder reply for the Alipay button of the member pay screen. */
public final class AlipayCallback implements ResponseCallback2 {
    public final MemberPayActivity activity;

    public AlipayCallback(MemberPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, String requestId) {
        activity.uiHandler.post(new PayCodeTask(activity, response, "请使用支付宝扫码支付"));
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("MemberPayActivity", "alipay getAppPayOrder onError: " + requestId, e);
        activity.uiHandler.post(new PayCodeTask(activity, "{}", ""));
    }
}
