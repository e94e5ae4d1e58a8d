/*
 * Holds only the main fragment reference, so a login result can be delivered back to that
 * fragment.
 */
package app.valbevo;

import com.bralavan.funtouch.ValbeVoMainFragment;

/** Where the visitor (device-code) login result goes: the main fragment that started it. */
public final class VisitorLoginTarget {
   public final ValbeVoMainFragment fragment;

   public VisitorLoginTarget(ValbeVoMainFragment fragment) {
      this.fragment = fragment;
   }
}
