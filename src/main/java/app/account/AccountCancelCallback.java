/*
 * Handles the server's reply to an account cancellation started from the user screen. Both the
 * reply and the error paths post their work to the fragment's mHandler, so dialog, flag and toast
 * changes all run on that handler's thread. Both paths always dismiss logoutDialog and clear
 * logoutInProgress first, so another attempt can start whatever the outcome.
 */
package app.account;

import android.util.Log;

import app.dialog.LoadingDialog;
import app.valbevo.ToastUtils;

import com.bralavan.funtouch.userinfo.UserInfoActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Cancellation reply: closes the dialog and shows the server's message; when the account is gone
 * (error 0) logs out and closes the user screen.
 */
public final class AccountCancelCallback implements app.websocket.ResponseCallback2 {
    public final UserInfoFragment fragment;

    public AccountCancelCallback(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String body, String requestId) {
        fragment.mHandler.post(() -> {
            LoadingDialog.dismiss(fragment.logoutDialog);
            fragment.logoutInProgress = false;
            try {
                JSONObject data = new JSONObject(body).getJSONObject("data");
                ToastUtils.showToast(fragment.getContext(), data.optString("message"));
                // optInt gives 0 when error is absent or not a number, so a data object without it
                // also logs out and closes the screen.
                if (data.optInt("error") == 0) {
                    ((UserInfoActivity) fragment.requireActivity()).logout();
                    fragment.finish();
                }
            } catch (Exception e) {
                Log.e("UserInfoFragment", e.toString());
            }
        });
    }

    @Override
    public void onError(Call call, Exception e, String requestId) {
        fragment.mHandler.post(() -> {
            LoadingDialog.dismiss(fragment.logoutDialog);
            fragment.logoutInProgress = false;
            ToastUtils.showToast(fragment.getContext(), "注销失败");
        });
    }
}
