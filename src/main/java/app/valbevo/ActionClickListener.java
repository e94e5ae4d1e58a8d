/*
 * Routes a click to one of four activity actions, chosen by the kind given at construction. The
 * stored activity must be the type that kind expects, or the cast in onClick throws
 * ClassCastException. Kind 0 shows the family screen's popup, 1 toggles the play screen's
 * microphone stream, and 2 closes the QR screen. Any other value starts a WeChat payment order
 * from the member screen.
 */
package app.valbevo;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.LoadingDialog;
import app.pay.WechatCallback;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.ValbeVoQRActivity;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.pay.MemberPayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed at construction. It picks the branch in onClick, so it also fixes which activity type
     * the activity field must hold.
     */
    public final int kind;
    public final AppCompatActivity activity;

    public ActionClickListener(AppCompatActivity appCompatActivity, int i) {
        this.kind = i;
        this.activity = appCompatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ValbeVoFamilyActivity valbeVoFamilyActivity = (ValbeVoFamilyActivity) this.activity;
                int i = ValbeVoFamilyActivity.defaultCode;
                valbeVoFamilyActivity.findViewById(R.id.popup).setVisibility(0);
                return;
            case 1:
                ValbeVoPlayActivity valbeVoPlayActivity = (ValbeVoPlayActivity) this.activity;
                ValbeVoPlayActivity valbeVoPlayActivity2 = ValbeVoPlayActivity.instance;
                valbeVoPlayActivity.getClass();
                // Voice is gated. Unless the debug flag is on, a delaySeconds of zero or less
                // sends the user to payment instead. A player whose isMyTurn is set is only shown
                // a tip. In both cases the stream state is left untouched.
                if (!ValbeVoApi.debugLog && valbeVoPlayActivity.delaySeconds <= 0) {
                    TtsPlayer.speak(valbeVoPlayActivity, "开通会员才能使用语音功能");
                    ValbeVoApi.enterPay(new PayDataCallback(valbeVoPlayActivity));
                } else if (valbeVoPlayActivity.isMyTurn) {
                    valbeVoPlayActivity.showTipDialog("当前你是画家，不可以开麦哦");
                } else {
                    valbeVoPlayActivity.requestAudioPermission();
                    if (valbeVoPlayActivity.publishing) {
                        valbeVoPlayActivity.stopPublishing();
                    } else {
                        valbeVoPlayActivity.publishLocalStream();
                    }
                    // Flipped once for each toggle that gets past both checks above; the two gated
                    // branches leave it unchanged.
                    valbeVoPlayActivity.pendingPublish = !valbeVoPlayActivity.pendingPublish;
                }
                return;
            case 2:
                ValbeVoQRActivity valbeVoQRActivity = (ValbeVoQRActivity) this.activity;
                int i2 = ValbeVoQRActivity.DEFAULT_VALUE;
                valbeVoQRActivity.finish();
                return;
            default:
                MemberPayActivity memberPayActivity = (MemberPayActivity) this.activity;
                int i3 = MemberPayActivity.DEFAULT_VALUE;
                memberPayActivity.getClass();
                memberPayActivity.loadingDialog = LoadingDialog.show(memberPayActivity, "微信支付...");
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("pay_type", "wechat");
                    // getInt throws JSONException when the selected item has no integer "order".
                    // The catch only prints it, and the request is still sent without order_id.
                    jSONObject.put("order_id", memberPayActivity.memberItems.get(memberPayActivity.selectedType).getInt("order"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ValbeVoApi.getAppPayOrder(new WechatCallback(memberPayActivity), jSONObject);
                return;
        }
    }
}
