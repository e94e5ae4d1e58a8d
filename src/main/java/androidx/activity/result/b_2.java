package androidx.activity.result;

import com.alibaba.ailabs.genie.assistant.sdk.agis.IResponseCallback;
import com.bralavan.funtouch.ValbeVoBaseFragment;

/** Hands the assistant's USER_ID answer to the fragment that asked. */
public final class b_2 implements IResponseCallback {
   public final ValbeVoBaseFragment a;

   public b_2(ValbeVoBaseFragment fragment) {
      this.a = fragment;
   }

   @Override
   public final void onResponseCallback(int session, int statusCode, String data) {
      ValbeVoBaseFragment.dispatchUserIdResult(this.a, session, statusCode, data);
   }
}
