/*
 * Dispatches a click to one of five actions by kind. A single field typed as
 * View.OnCreateContextMenuListener holds whichever activity, fragment or dialog that kind expects,
 * and the cast in onClick fails if the two disagree. Kind 0 closes the family screen, 1 starts a
 * team-up game from the main fragment, 2 asks before leaving a game, and 3 starts an Alipay
 * payment order. Any other kind confirms and closes a permission dialog.
 */
package app.valbevo;

import android.content.Intent;
import android.view.View;

import app.dialog.LoadingDialog;
import app.dialog.SelectDialog;
import app.pay.AlipayCallback;
import common.PermissionDialog;
import app.voice.DialogListener;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiActionClickListener implements View.OnClickListener {
    public final View.OnCreateContextMenuListener listener;
    public final int kind;

    public MultiActionClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, int i) {
        this.kind = i;
        this.listener = onCreateContextMenuListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ValbeVoFamilyActivity valbeVoFamilyActivity = (ValbeVoFamilyActivity) this.listener;
                int i = ValbeVoFamilyActivity.defaultCode;
                valbeVoFamilyActivity.finish();
                return;
            case 1:
                ValbeVoMainFragment valbeVoMainFragment = (ValbeVoMainFragment) this.listener;
                int i2 = ValbeVoMainFragment.DEFAULT_FLAG;
                valbeVoMainFragment.getClass();
                // Three outcomes. An empty userId prompts for login and refreshes the UI. A
                // positive protocolVersion or the debug flag opens the play screen in team-up mode
                // with type 2. Otherwise the user hears a prompt and goes to the payment screen,
                // so with protocolVersion 0 and debug off a logged-in user lands on payment.
                if (ValbeVoApi.userId.isEmpty()) {
                    TtsPlayer.speak(valbeVoMainFragment.getApplicationContext(), "请先完成登录！");
                    valbeVoMainFragment.refreshUi();
                    return;
                } else if (ValbeVoApi.protocolVersion > 0 || ValbeVoApi.debugLog) {
                    Intent intent = new Intent(valbeVoMainFragment.requireActivity(), ValbeVoPlayActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("isTeamUp", true);
                    valbeVoMainFragment.startActivity(intent);
                    return;
                } else {
                    TtsPlayer.speak(valbeVoMainFragment.getApplicationContext(), "今日免费次数已经用完，开通会员才能继续试玩！");
                    valbeVoMainFragment.startActivity(new Intent(valbeVoMainFragment.requireActivity(), MemberPayActivity.class));
                    return;
                }
            case 2:
                ValbeVoPlayActivity valbeVoPlayActivity = (ValbeVoPlayActivity) this.listener;
                ValbeVoPlayActivity valbeVoPlayActivity2 = ValbeVoPlayActivity.instance;
                valbeVoPlayActivity.getClass();
                // The exit goes through a SelectDialog whose PlayDialogExitCallback ends the game
                // only for selection 3.
                new SelectDialog(valbeVoPlayActivity, new PlayDialogExitCallback(valbeVoPlayActivity), 1).show();
                return;
            case 3:
                MemberPayActivity memberPayActivity = (MemberPayActivity) this.listener;
                int i3 = MemberPayActivity.DEFAULT_VALUE;
                memberPayActivity.getClass();
                memberPayActivity.loadingDialog = LoadingDialog.show(memberPayActivity, "支付宝支付...");
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("pay_type", "alipay");
                    // A missing "order" on the selected item is caught and printed; the request
                    // still goes out without order_id.
                    jSONObject.put("order_id", memberPayActivity.memberItems.get(memberPayActivity.selectedType).getInt("order"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ValbeVoApi.getAppPayOrder(new AlipayCallback(memberPayActivity), jSONObject);
                return;
            default:
                PermissionDialog permissionDialog = (PermissionDialog) this.listener;
                DialogListener dialogListener = permissionDialog.listener;
                // The listener is optional. The dialog is dismissed whether or not one is set, and
                // only after onConfirm has returned.
                if (dialogListener != null) {
                    dialogListener.onConfirm();
                }
                permissionDialog.dismiss();
                return;
        }
    }
}
