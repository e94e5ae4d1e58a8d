/*
 * Dispatches clicks by an action code fixed at construction and casts the shared target to the
 * type that code needs. Action 0 launches a QR scan. Action 1 logs in as a visitor by posting a
 * device identifier to a login endpoint. Action 2 hides the play screen's answer panel, action 3
 * selects membership type 0, and any other code hides a child view of the target view.
 */
package app.valbevo;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import common.DeviceIdLoginCallback;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.ValbeVoQRActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;
import com.journeyapps.barcodescanner.ScanOptions;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import app.websocket.ValbeVoHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

/** @noinspection ALL*/
public final class ValbeVoActionClickListener implements View.OnClickListener {

   /** @noinspection ALL*/
   public final int action;

   public final Object target;

   /**
    * The type of target depends on action: 0 ValbeVoFamilyActivity, 1 ValbeVoMainFragment, 2
    * ValbeVoPlayActivity, 3 MemberPayActivity, any other a View. A mismatch throws
    * ClassCastException on click.
    */
   public ValbeVoActionClickListener(Object target, int action) {
      this.action = action;
      this.target = target;
   }

   @Override
   public void onClick(View v) {
      int value = this.action;
      // The boxed zero and false are shared by the scan options in action 0 and by selectType in
      // action 3.
      Integer zero = Integer.valueOf(0);
      Boolean disabled = Boolean.FALSE;
      switch(value) {
      case 0: {
         value = ValbeVoFamilyActivity.defaultCode;
         ValbeVoFamilyActivity activity = (ValbeVoFamilyActivity)this.target;
         // Opens the scanner in ValbeVoQRActivity for QR codes only, using camera id 0, with
         // beep and barcode image turned off.
         ScanOptions options = new ScanOptions();
         options.setCaptureActivity(ValbeVoQRActivity.class);
         options.setDesiredBarcodeFormats(ScanOptions.QR_CODE);
         options.setPrompt("请对准二维码");
         options.setCameraId(zero);
         options.setBeepEnabled(disabled);
         options.setBarcodeImageEnabled(disabled);
         activity.scanLauncher.launch(options);
         return;
      }
      case 1: {
         value = ValbeVoMainFragment.DEFAULT_FLAG;
         ValbeVoMainFragment fragment = (ValbeVoMainFragment)this.target;
         Context context = fragment.getContext();
         // VisitorLoginTarget wraps the fragment and is handed to DeviceIdLoginCallback, which
         // receives the login reply.
         app.valbevo.VisitorLoginTarget loginResult = new VisitorLoginTarget(fragment);

         try {
            JSONObject params = new JSONObject();
            try {
               params.put("skill_id", "YOUR_SKILL_ID");
               params.put("system", "XiaoMi".toLowerCase(Locale.US));
               // 设备标识依次回退：友盟 UMID、友盟 ZID、ANDROID_ID、随机 UUID
               String deviceId = UMConfigure.getUMIDString(context);
               // Each fallback runs only if the source before it gave null or an empty string.
               // Because the last source is a random UUID, a code is always sent, but when every
               // earlier source fails it is a different value on each tap.
               if (deviceId == null || deviceId.equals("")) {
                  deviceId = UMConfigure.getUmengZID(context);
               }
               if (deviceId == null || deviceId.equals("")) {
                  deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
               }
               if (deviceId == null || deviceId.equals("")) {
                  deviceId = UUID.randomUUID().toString();
               }
               params.put("code", deviceId);
               params.put("did", true);
            } catch (Exception e) {
               Log.i("DeviceIdLogin", e.toString());
               return;
            }

            Log.i("DeviceIdLogin", params.toString());
            RequestBody body = RequestBody.create(params.toString(), MediaType.parse("application/json; charset=utf-8"));
            // The call is queued asynchronously on a newly created client, and its result arrives
            // in DeviceIdLoginCallback. Failures while building or queueing the call are caught
            // below and logged.
            ValbeVoHttpClient.newClient().newCall((new Request.Builder()).url("https://local.valbevo.example/api/gptapp/skill/login").post(body).build()).enqueue(new DeviceIdLoginCallback(loginResult));
         } catch (Exception e) {
            Log.e("DeviceIdLogin", e.toString());
         }
         return;
      }
      case 2:
         ((ValbeVoPlayActivity)this.target).answerPanel.setVisibility(8);
         return;
      case 3: {
         MemberPayActivity activity = (MemberPayActivity)this.target;
         // Type 0 is selected only when another type is chosen, so tapping the option already
         // chosen does nothing.
         if (activity.selectedType != 0) {
            activity.selectType(zero);
         }

         return;
      }
      default: {
         View view = (View)this.target;
         value = UserInfoFragment.DEFAULT_FLAG;
         view.findViewById(2131231119).setVisibility(8);
      }
      }
   }
}
