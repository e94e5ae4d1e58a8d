/*
 * One click listener shared by several screens. The kind chosen at construction picks the action
 * and fixes what type owner must be, because each branch casts owner. Kind 0 opens the play
 * screen, kind 1 checks the login form and sends the SMS-code check, and kind 2 hides a view in
 * the play screen. Kind 3 sends the share text with an ACTION_SEND intent, and any other kind logs
 * the user out from the user-info fragment.
 */
package app.valbevo;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.util.LogMessages;

import app.dialog.LoadingDialog;
import util.Toasts;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.ValbeVoShareActivity;
import com.bralavan.funtouch.userinfo.UserInfoActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class MenuClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * Its runtime type must match kind; a mismatch throws ClassCastException when the view is
     * clicked.
     */
    public final Object owner;

    public MenuClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ValbeVoFamilyActivity context = (ValbeVoFamilyActivity) this.owner;
                int i = ValbeVoFamilyActivity.defaultCode;
                context.getClass();
                Intent intent = new Intent(context, ValbeVoPlayActivity.class);
                intent.putExtra("type", 2);
                context.startActivity(intent);
                return;
            }
            case 1: {
                ValbeVoMainFragment valbeVoMainFragment = (ValbeVoMainFragment) this.owner;
                String phone = valbeVoMainFragment.phoneInput.getText().toString().trim();
                String smsCode = valbeVoMainFragment.codeInput.getText().toString().trim();
                if (phone.equals("")) {
                    Toasts.showToast(valbeVoMainFragment.getContext(), "请输入手机号");
                    return;
                } else if (!Pattern.compile("^1\\d{10}$").matcher(phone).find()) {
                    Toasts.showToast(valbeVoMainFragment.getContext(), "请输入正确的手机号");
                    return;
                } else if (smsCode.equals("")) {
                    Toasts.showToast(valbeVoMainFragment.getContext(), "请输入验证码");
                    return;
                } else {
                    // The dialog is stored on the fragment so that LoginResponseCallback can
                    // dismiss it when the reply or error arrives.
                    valbeVoMainFragment.loadingDialog = LoadingDialog.show(valbeVoMainFragment.getContext(), "正在登录中...");
                    JSONObject json = new JSONObject();
                    try {
                        json.put("phone", phone);
                        json.put("smsCode", smsCode);
                    } catch (JSONException e) {
                        StringBuilder message = LogMessages.builder("onCreate loginBtn: ");
                        message.append(e.getMessage());
                        Log.e("ValbeVoMainFragment", message.toString(), e);
                    }
                    // The reply goes to LoginResponseCallback bound to this fragment, which closes
                    // the dialog and finishes or rejects the login.
                    ValbeVoApi.verifySmsCode(new LoginResponseCallback(valbeVoMainFragment), phone, smsCode);
                    return;
                }
            }
            case 2: {
                ValbeVoPlayActivity host = (ValbeVoPlayActivity) this.owner;
                ValbeVoPlayActivity instance = ValbeVoPlayActivity.instance;
                host.findViewById(2131231276).setVisibility(4);
                return;
            }
            case 3: {
                ValbeVoShareActivity valbeVoShareActivity = (ValbeVoShareActivity) this.owner;
                int defaultValue = ValbeVoShareActivity.DEFAULT_VALUE;
                valbeVoShareActivity.getClass();
                Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.SEND");
                // shareText holds the text that ShareResponseCallback copied from the server's
                // data.text field.
                intent2.putExtra("android.intent.extra.TEXT", valbeVoShareActivity.shareText);
                intent2.setType("text/plain");
                valbeVoShareActivity.startActivity(intent2);
                return;
            }
            // Every kind other than 0 to 3 lands here, so owner must then be a UserInfoFragment.
            default: {
                UserInfoFragment fragment = (UserInfoFragment) this.owner;
                int i = UserInfoFragment.DEFAULT_VALUE;
                fragment.getClass();
                try {
                    ((UserInfoActivity) fragment.getActivity()).logout();
                    // The follow-up task runs on the fragment's handler one second after logout.
                    // If logout throws, neither that task nor the toast happens, and the error is
                    // only logged.
                    fragment.mHandler.postDelayed(new OpenPayCloseScreenTasks(fragment, 7), 1000);
                    Toasts.showToast(fragment.getContext(), "已退出登录");
                    return;
                } catch (Exception e) {
                    Log.e("UserInfoFragment", e.toString());
                    return;
                }
            }
        }
    }
}
