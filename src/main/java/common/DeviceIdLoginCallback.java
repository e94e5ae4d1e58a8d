/*
 * Handles the HTTP reply of the visitor login on OkHttp's callback thread. On success it saves the
 * login through the main activity and shows a fresh main screen; on failure it shows the server's
 * message as a toast.
 */
package common;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bralavan.funtouch.ValbeVoMainActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import app.valbevo.ToastUtils;

/**
 * Result of the visitor (device-code) login: {"status":0,"data":{"sUserId","token"}} logs the
 * user in as the phone login does; anything else shows the server's message.
 */
public final class DeviceIdLoginCallback implements Callback {
    public final app.valbevo.VisitorLoginTarget result;

    public DeviceIdLoginCallback(app.valbevo.VisitorLoginTarget result) {
        this.result = result;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.e("DeviceIdLogin", e.toString());
        ToastUtils.showToast(result.fragment.getContext(), "网络连接失败，请稍后再试");
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // A null body becomes an empty string, which makes new JSONObject throw; the catch below
        // only logs it, so no toast appears.
        String body = response.body() == null ? "" : response.body().string();
        Log.i("DeviceIdLogin", "login response received");
        ValbeVoMainFragment fragment = result.fragment;
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            // A missing status counts as failure through the default -1; a reply with sUserId but
            // no token throws in getString and is only logged.
            if (json.optInt("status", -1) == 0 && data != null && data.has("sUserId")) {
                // The fragment must still be attached to a ValbeVoMainActivity; otherwise the null
                // or the failed cast ends in the catch.
                ValbeVoMainActivity activity = (ValbeVoMainActivity) fragment.getActivity();
                activity.onLoginSuccess(data.getString("sUserId"), data.getString("token"));
                // showFragment posts the replace to the main thread, since this code runs on the
                // callback thread.
                activity.showFragment(new ValbeVoMainFragment());
            } else {
                ToastUtils.showToast(fragment.getContext(), json.optString("message", "登录失败，请稍后再试"));
            }
        } catch (Exception e) {
            Log.e("DeviceIdLogin", e.toString());
        }
    }
}
