package androidx.activity.result;

import com.bralavan.funtouch.ValbeVoMainFragment;

/** Where the visitor (device-code) login result goes: the main fragment that started it. */
public final class c_2 {
   public final ValbeVoMainFragment fragment;

   public c_2(ValbeVoMainFragment fragment) {
      this.fragment = fragment;
   }
}
