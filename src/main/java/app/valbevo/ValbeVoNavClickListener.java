/*
 * Dispatches clicks by an action code and casts the shared target to the type named in the
 * constructor docs. Most actions close a screen, hide the vmoji panel, call showList(1) on the
 * friend screen or pick membership type 2. Action 1 opens the pay screen only after a login check.
 * The default action sends an account cancellation request while a loading dialog shows.
 */
package app.valbevo;

import android.view.View;

import app.account.AccountCancelCallback;
import app.dialog.LoadingDialog;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;

import com.bralavan.funtouch.ValbeVoLoginActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import java.util.UUID;

import okhttp3.MediaType;

/** @noinspection ALL*/
public final class ValbeVoNavClickListener implements View.OnClickListener {

   /** @noinspection ALL*/
   public final int action;

   public final Object target;

   /**
    * The type of target depends on action: 0 ValbeVoLoginActivity, 1 ValbeVoMainFragment, 2
    * ValbeVoPlayActivity, 3 ValbeVoFriendActivity, 4 MemberPayActivity, 5
    * ValbeVoRankActivity, any other UserInfoFragment.
    */
   public ValbeVoNavClickListener(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public void onClick(View v) {
      int value;
      switch(this.action) {
      case 0:
         value = ValbeVoLoginActivity.VERSION;
         ((ValbeVoLoginActivity)this.target).finish();
         return;
      case 1: {
         value = ValbeVoMainFragment.DEFAULT_FLAG;
         ValbeVoMainFragment fragment = (ValbeVoMainFragment)this.target;
         fragment.getClass();
         // An empty userId means nobody is logged in, so a spoken prompt and a UI refresh happen
         // instead of opening the pay screen.
         if(ValbeVoApi.userId.isEmpty()) {
            TtsPlayer.speak(fragment.getApplicationContext(), "请先完成登录！");
            fragment.refreshUi();
         } else {
            fragment.goToPay();
         }

         return;
      }
      case 2:
         ((ValbeVoPlayActivity)this.target).vmojiPanel.setVisibility(8);
         return;
      case 3:
         value = ValbeVoFriendActivity.NO_VALUE;
         ((ValbeVoFriendActivity)this.target).showList(1);
         return;
      case 4: {
         MemberPayActivity activity = (MemberPayActivity)this.target;
         // Type 2 is reselected only when it is not already chosen, so repeated taps do nothing.
         if(activity.selectedType != 2) {
            activity.selectType(2);
         }

         return;
      }
      case 5:
         value = ValbeVoRankActivity.DEFAULT_FLAG;
         ((ValbeVoRankActivity)this.target).finish();
         return;
      default: {
         UserInfoFragment fragment = (UserInfoFragment)this.target;
         // The flag is set before sending, so repeated taps send one cancellation request, until
         // AccountCancelCallback clears it on the answer.
         if(!fragment.logoutInProgress) {
            fragment.logoutInProgress = true;
            fragment.logoutDialog = LoadingDialog.show(fragment.getContext(), "注销账号...");
            AccountCancelCallback callback = new AccountCancelCallback(fragment);
            // One fresh UUID is used both as the request id inside the body and as
            // client.requestId, so the body and the request carry the same id for each
            // cancellation.
            String appKey = ValbeVoApi.appKey;
            String requestId = UUID.randomUUID().toString();
            ValbeVoHttpClient client = ValbeVoHttpClient.create();
            client.url = "https://www.valbevo.example/api/bot/xiaodunative/draw-guess?uid=true";
            String accessToken = ValbeVoApi.accessToken;
            // The access token is read from ValbeVoApi at tap time and sent in an accessToken
            // header.
            client.headers.put("accessToken", accessToken);
            client.mediaType = MediaType.parse("application/json; charset=utf-8");
            client.body = app.websocket.RequestBodies.withoutParams(requestId, "Cancellation");
            client.requestId = requestId;
            client.tag = "ValbeVoHttpConfig";
            // buildRequest runs after every field above is set and before enqueue2 sends the call
            // with AccountCancelCallback as the receiver.
            client.buildRequest();
            client.enqueue2(callback);
         }

      }
      }
   }
}
