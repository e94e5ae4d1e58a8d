/*
 * Handles the server's reply to the SMS-code login that the main fragment's login button starts.
 * Both callbacks first dismiss the loading dialog that the fragment stored before the request. The
 * reply is read as data.result. A nonzero code shows the server's message, or a fixed
 * network-failure toast if there is none. Code 0 with a user id hands the id and token to the main
 * activity, switches to a new main fragment and records a LoginSuccess analytics event.
 */
package app.valbevo;

import android.util.Log;

import app.dialog.LoadingDialog;
import util.Toasts;
import app.websocket.ResponseCallback2;

import com.bralavan.funtouch.ValbeVoBaseActivity;
import com.bralavan.funtouch.ValbeVoMainActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResponseCallback implements ResponseCallback2 {
    public final ValbeVoMainFragment fragment;

    public LoginResponseCallback(ValbeVoMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(Call call, Exception exception, String message) {
        // The loading dialog is closed on error as well as on a reply, so it does not stay up
        // after the request ends.
        LoadingDialog.dismiss(this.fragment.loadingDialog);
        Toasts.showToast(this.fragment.getContext(), "网络连接失败，请稍后再试");
    }

    @Override
    public final void onResponse(String response, String message) {
        // The response carries the session token, so its body is not logged
        app.util.DebugLog.log("onResponse: ", "login response received", "ValbeVoMainFragment");
        LoadingDialog.dismiss(this.fragment.loadingDialog);
        try {
            // A missing data, result or code field throws JSONException, which is only logged; the
            // dialog is already closed by then.
            JSONObject result = new JSONObject(response).getJSONObject("data").getJSONObject("result");
            if (result.getInt("code") != 0) {
                if (result.has("message")) {
                    Toasts.showToast(this.fragment.getContext(), result.getString("message"));
                    return;
                } else {
                    Toasts.showToast(this.fragment.getContext(), "网络连接失败，请稍后再试");
                    return;
                }
            } else if (!result.has("sUserId")) {
                return;
            } else {
                ValbeVoBaseActivity mainActivity = (ValbeVoMainActivity) this.fragment.getActivity();
                String userId = result.getString("sUserId");
                String token = result.getString("token");
                mainActivity.getClass();
                try {
                    // A failure in the activity's login handling or in the fragment switch is only
                    // logged, and the analytics event below is still sent.
                    mainActivity.onLoginSuccess(userId, token);
                    mainActivity.showFragment(new ValbeVoMainFragment());
                } catch (Exception e) {
                    Log.e("MyValbeVoMainActivity", e.toString());
                }
                MobclickAgent.onEvent(this.fragment.getContext(), "LoginSuccess");
            }
        } catch (JSONException e) {
            Log.e("ValbeVoMainFragment", "onResponse: ", e);
        }
    }
}
