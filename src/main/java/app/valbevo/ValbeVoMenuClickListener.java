/*
 * Dispatches clicks by an action code and casts the shared target to the type listed on onClick.
 * Action 0 checks the login form and signs in with the phone number and SMS code. The other codes
 * hide a view, open user info, show a view in the play screen, switch the friend list, close the
 * rank screen or open the nickname fragment. The default code declines a pending game invite.
 */
package app.valbevo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import common.FriendInviteDialog;
import app.dialog.LoadingDialog;
import app.util.ActivityCounter;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoLoginActivity;
import com.bralavan.funtouch.ValbeVoMainActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.WaitFriendFragment;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.nickname.ValbeVoSetNicknameFragment;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;
import com.bralavan.funtouch.userinfo.UserInfoActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** @noinspection ALL*/
public final class ValbeVoMenuClickListener implements View.OnClickListener {

   /** @noinspection ALL*/
   public final int action;

   /** @noinspection ALL*/
   public final Object target;

   /** @noinspection ALL*/
   public ValbeVoMenuClickListener(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   /**
    * The type of target depends on action: 0 ValbeVoLoginActivity, 1 a View, 2
    * ValbeVoMainFragment, 3 WaitFriendFragment, 4 ValbeVoFriendActivity, 5
    * ValbeVoRankActivity, 6 UserInfoFragment, any other ValbeVoMainActivity.
    */
   @Override
   public void onClick(View v) {
      int value = this.action;
      switch(value) {
      case 0: {
         ValbeVoLoginActivity activity = (ValbeVoLoginActivity)this.target;
         String phone = activity.phoneInput.getText().toString().trim();
         String smsCode = activity.codeInput.getText().toString().trim();
         // The checks run in order and only the first failure is shown: an empty phone number,
         // then a number that is not 1 plus ten digits, then an empty code, then an unticked
         // agreement box.
         if(phone.equals("")) {
            Toast.makeText(activity, "请输入手机号", 1).show();
         } else if(!Pattern.compile("^1\\d{10}$").matcher(phone).find()) {
            Toast.makeText(activity, "请输入正确的手机号", 1).show();
         } else if(smsCode.equals("")) {
            Toast.makeText(activity, "请输入验证码", 1).show();
         } else if(!activity.agreementCheckBox.isChecked()) {
            Toast.makeText(activity, "请点击勾选已知", 1).show();
            activity.agreementCheckBox.focusSearch(130);
         } else {
            activity.dialog = LoadingDialog.show(activity, "正在登录中...");
            JSONObject params = new JSONObject();
            try {
               params.put("phone", phone);
               params.put("smsCode", smsCode);
            } catch (JSONException e) {
               e.printStackTrace();
            }

            // PhoneLoginCallback holds the activity and receives the verification reply.
            PhoneLoginCallback callback = new PhoneLoginCallback(activity);
            ValbeVoApi.verifySmsCode(callback, phone, smsCode);
         }
         break;
      }
      case 1: {
         View view = (View)this.target;
         value = ValbeVoMainFragment.DEFAULT_FLAG;
         view.findViewById(2131231016).setVisibility(8);
         break;
      }
      case 2: {
         value = ValbeVoMainFragment.DEFAULT_FLAG;
         ValbeVoMainFragment fragment = (ValbeVoMainFragment)this.target;
         fragment.getClass();
         // Without a userId the user hears a login prompt and the fragment refreshes instead of
         // opening user info.
         if(ValbeVoApi.userId.isEmpty()) {
            TtsPlayer.speak(fragment.getApplicationContext(), "请先完成登录！");
            fragment.refreshUi();
         } else {
            Intent intent = new Intent(fragment.requireActivity(), UserInfoActivity.class);
            fragment.startActivity(intent);
         }
         break;
      }
      case 3: {
         WaitFriendFragment fragment = (WaitFriendFragment)this.target;
         value = WaitFriendFragment.DEFAULT_VALUE;
         fragment.getClass();

         try {
            // The cast needs the fragment to be hosted in ValbeVoPlayActivity. A detached fragment
            // or a different host throws, and the exception is only logged.
            ValbeVoPlayActivity activity = (ValbeVoPlayActivity)fragment.getActivity();
            // 0 is View.VISIBLE, so this shows the view with that id in the host activity.
            activity.findViewById(2131231276).setVisibility(0);
         } catch (Exception e) {
            Log.e("WaitFriendFragment", e.toString());
         }
         break;
      }
      case 4: {
         ValbeVoFriendActivity activity = (ValbeVoFriendActivity)this.target;
         value = ValbeVoFriendActivity.NO_VALUE;
         activity.showList(3);
         break;
      }
      case 5: {
         ValbeVoRankActivity activity = (ValbeVoRankActivity)this.target;
         value = ValbeVoRankActivity.DEFAULT_FLAG;
         activity.finish();
         return;
      }
      case 6: {
         UserInfoFragment fragment = (UserInfoFragment)this.target;
         value = UserInfoFragment.DEFAULT_FLAG;
         fragment.getClass();
         ValbeVoSetNicknameFragment nicknameFragment = new ValbeVoSetNicknameFragment();
         // Each tap hands a new nickname fragment to switchFragment on the user info fragment.
         fragment.switchFragment(nicknameFragment);
         break;
      }
      default: {
         // The target is cast to Context and then to ValbeVoMainActivity, and either cast fails
         // for any other type.
         Context context = (Context)this.target;
         value = FriendInviteDialog.defaultFlag;
         ValbeVoMainActivity activity = (ValbeVoMainActivity)context;
         Dialog dialog = activity.skillContext;
         // This acts only while an invite dialog is held. The dialog is dismissed and the field
         // cleared before the request, so a second tap finds null and sends nothing.
         if(dialog != null) {
            dialog.dismiss();
            activity.skillContext = null;

            try {
               // The invite is reported by the pending payload's messageId with the argument 1. A
               // missing messageId throws JSONException, which is only logged.
               ValbeVoApi.dealGameInvite(new ActivityCounter(), activity.pendingPayload.getInt("messageId"), 1);
            } catch (Exception e) {
               Log.e("MyValbeVoMainActivity", e.toString());
            }
         }
         break;
      }
      }

   }

}
