/*
 * Forwards the assistant's answer (session, status code and data) unchanged to a static dispatcher
 * on the base fragment, together with the fragment kept at construction.
 */
package app.valbevo;

import com.alibaba.ailabs.genie.assistant.sdk.agis.IResponseCallback;
import com.bralavan.funtouch.ValbeVoBaseFragment;

/** Hands the assistant's USER_ID answer to the fragment that asked. */
public final class UserIdResultCallback implements IResponseCallback {
   public final ValbeVoBaseFragment fragment;

   public UserIdResultCallback(ValbeVoBaseFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onResponseCallback(int session, int statusCode, String data) {
      ValbeVoBaseFragment.dispatchUserIdResult(this.fragment, session, statusCode, data);
   }
}
