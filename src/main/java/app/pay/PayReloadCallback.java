package app.pay;

import android.util.Log;

import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.pay.MemberPayActivity;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * EnterPay reply when the member pay screen comes back: as on first load, keeps the data, sends
 * message 16 and starts the pay-status checks 3 s later.
 */
public final class PayReloadCallback implements ResponseCallback2 {
    public final MemberPayActivity activity;

    public PayReloadCallback(MemberPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, String requestId) {
        try {
            activity.payData = new JSONObject(response).getJSONObject("data");
            activity.uiHandler.sendEmptyMessage(16);
            activity.mainHandler.postDelayed(new androidx.core.app.a_2(activity, 3), 3000);
        } catch (Exception e) {
            Log.e("MemberPayActivity", "reloadPayData onResponse: ", e);
        }
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        Log.e("MemberPayActivity", "reloadPayData onError: " + requestId, e);
    }
}
