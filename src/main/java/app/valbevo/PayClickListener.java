/*
 * Action 0 hides the play screen's warning layout. Any other action starts a payment with pay_type
 * "wechat" for the membership entry at pendingCounter in pendingMessage's memberList. It shows a
 * loading dialog and passes the order id to getAppPayOrder, and WxPayCallback receives the reply.
 */
package app.valbevo;

import android.view.View;

import app.dialog.LoadingDialog;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoPlayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayClickListener implements View.OnClickListener {

   public final int action;
   public final ValbeVoPlayActivity activity;

   public PayClickListener(ValbeVoPlayActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      switch(this.action) {
      case 0:
         this.activity.warningLayout.setVisibility(8);
         break;
      default:
         ValbeVoPlayActivity current = this.activity;
         // Without a pending message the click does nothing, and no dialog opens.
         if(current.pendingMessage != null) {
            current.dialog = LoadingDialog.show(current, "微信支付...");
            JSONObject params = new JSONObject();

            try {
               params.put("pay_type", "wechat");
               // A missing field or an out-of-range counter throws JSONException, which is
               // printed. The params built so far are then passed on.
               params.put("order_id", current.pendingMessage.getJSONArray("memberList").getJSONObject(current.pendingCounter).getInt("order"));
            } catch (JSONException e) {
               e.printStackTrace();
            }

            WxPayCallback callback = new WxPayCallback(current);
            ValbeVoApi.getAppPayOrder(callback, params);
         }
      }

   }
}
