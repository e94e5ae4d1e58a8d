/*
 * Kind 3 is one step of a pay-status poll for MemberPayActivity. The step stops quietly once
 * payment has succeeded, while the activity is finishing, or when it is below STARTED, so a screen
 * in the background makes no requests.
 */
package app.valbevo;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import app.pay.PayStatusCallback;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.pay.MemberPayActivity;

/**
 * UI task chosen by kind; kind 1: the pressed look of a view (target a View); kind 3: one pay-status
 * check of the member pay screen while it shows (PayStatusCallback posts the next).
 */
public final class PressedLookPayStatusTasks implements Runnable {
   public final Object target;
   public final int kind;

   public PressedLookPayStatusTasks(Object target, int kind) {
      this.target = target;
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         // Half alpha marks the press. This task never restores full alpha.
         case 1:
            ((View) this.target).setAlpha(0.5f);
            return;
         case 3: {
            MemberPayActivity activity = (MemberPayActivity) this.target;
            // Any of these conditions ends the polling chain, because no request is sent, so no
            // callback posts the next check.
            if (activity.paymentSucceeded || activity.isFinishing()
                  || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
               return;
            }
            ValbeVoApi.pullPayStatus(new PayStatusCallback(activity));
            return;
         }
         default:
      }
   }
}
