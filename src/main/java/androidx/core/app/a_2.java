package androidx.core.app;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import app.pay.PayStatusCallback;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.pay.MemberPayActivity;

/**
 * UI task chosen by kind; kind 1: the pressed look of a view (target a View); kind 3: one pay-status
 * check of the member pay screen while it shows (PayStatusCallback posts the next).
 */
public final class a_2 implements Runnable {
   public final Object a;
   public final int b;

   public a_2(Object target, int kind) {
      this.a = target;
      this.b = kind;
   }

   @Override
   public final void run() {
      switch (this.b) {
         case 1:
            ((View) this.a).setAlpha(0.5f);
            return;
         case 3: {
            MemberPayActivity activity = (MemberPayActivity) this.a;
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
