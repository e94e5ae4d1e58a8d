/*
 * Handles clicks for several screens, picking the behaviour from the action code fixed at
 * construction and casting the shared target to the type that code expects. Action 0 checks the
 * phone number and asks for an SMS code. Action 1 opens the play screen only after login and
 * play-count checks. The other actions hide a view, close a screen or switch the friend list.
 */
package app.valbevo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoLoginActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.ValbeVoWebViewActivity;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

/** @noinspection rawtypes, unchecked*/
public final class LoginClickListener implements View.OnClickListener {

   /** @noinspection ALL */
   public final int action;
   /** @noinspection ALL */
   public final Object target;

   /**
    * The type of target depends on action: 0 ValbeVoLoginActivity, 1 ValbeVoMainFragment, 2
    * ValbeVoPlayActivity, 3 ValbeVoWebViewActivity, 4 ValbeVoFriendActivity, 5
    * ValbeVoRankActivity, any other a View.
    */
   public LoginClickListener(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public void onClick(View v) {
      int value = this.action;
      switch(value) {
      case 0: {
         ValbeVoLoginActivity activity = (ValbeVoLoginActivity)this.target;
         // The text is trimmed first, so a field holding only spaces counts as empty and gets the
         // "enter phone number" prompt.
         String phone = activity.phoneInput.getText().toString().trim();
         if(phone.equals("")) {
            // Duration 1 is Toast.LENGTH_LONG, and each prompt is also spoken through TtsPlayer.
            Toast.makeText(activity, "请输入手机号", 1).show();
            TtsPlayer.speak(activity.getApplicationContext(), "请输入手机号");
            return;
         }

         // The number must be exactly eleven digits that start with 1. For example "12345678901"
         // passes, while "1234567890" (ten digits) and "22345678901" fail and get the "enter a
         // correct number" prompt.
         if(!Pattern.compile("^1\\d{10}$").matcher(phone).find()) {
            Toast.makeText(activity, "请输入正确的手机号", 1).show();
            TtsPlayer.speak(activity.getApplicationContext(), "请输入正确的手机号");
            return;
         }

         // The flag is set before the request goes out, so while it stays true further taps send
         // no second SMS request. SmsCodeCallback gets the reply.
         if(!activity.isAgreed) {
            activity.isAgreed = true;
            SmsCodeCallback callback = new SmsCodeCallback(activity);
            ValbeVoApi.sendSmsCode(callback, phone);
         }
         break;
      }
      case 1: {
         value = ValbeVoMainFragment.DEFAULT_FLAG;
         ValbeVoMainFragment fragment = (ValbeVoMainFragment)this.target;
         fragment.getClass();
         // An empty userId means nobody is logged in, so the user hears a login prompt and the
         // fragment UI refreshes instead of a game starting.
         if(ValbeVoApi.userId.isEmpty()) {
            TtsPlayer.speak(fragment.getApplicationContext(), "请先完成登录！");
            fragment.refreshUi();
            return;
         }

         // With protocolVersion at zero or below, play is refused and the pay screen opens, unless
         // debugLog is set, which lets play through anyway.
         if(ValbeVoApi.protocolVersion <= 0 && !ValbeVoApi.debugLog) {
            TtsPlayer.speak(fragment.getApplicationContext(), "今日免费次数已经用完，开通会员才能继续试玩！");
            fragment.goToPay();
            return;
         }

         MobclickAgent.onEvent(fragment.requireActivity(), "QuickStartGame");
         fragment.startActivity(new Intent(fragment.requireActivity(), ValbeVoPlayActivity.class));
         break;
      }
      case 2: {
         ValbeVoPlayActivity activity = (ValbeVoPlayActivity)this.target;
         // 8 is View.GONE, so the warning layout is hidden and takes no space.
         activity.warningLayout.setVisibility(8);
         return;
      }
      case 3: {
         ValbeVoWebViewActivity activity = (ValbeVoWebViewActivity)this.target;
         value = ValbeVoWebViewActivity.DEFAULT_VALUE;
         activity.finish();
         break;
      }
      case 4: {
         ValbeVoFriendActivity activity = (ValbeVoFriendActivity)this.target;
         value = ValbeVoFriendActivity.NO_VALUE;
         activity.showList(2);
         return;
      }
      case 5: {
         ValbeVoRankActivity activity = (ValbeVoRankActivity)this.target;
         value = ValbeVoRankActivity.DEFAULT_FLAG;
         activity.finish();
         return;
      }
      default: {
         View view = (View)this.target;
         value = UserInfoFragment.DEFAULT_FLAG;
         view.findViewById(2131231117).setVisibility(8);
         return;
      }
      }

   }
}
