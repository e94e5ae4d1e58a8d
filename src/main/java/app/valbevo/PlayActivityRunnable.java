/*
 * Action 0 sets the voice button's image. Any other action polls payment status through
 * pullPayStatus, with PayStatusCallback getting the result.
 */
package app.valbevo;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoPlayActivity;

public final class PlayActivityRunnable implements Runnable {

   public final int action;

   public final ValbeVoPlayActivity activity;

   public PlayActivityRunnable(ValbeVoPlayActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public void run() {
      switch(this.action) {
      case 0:
         this.activity.voiceButton.setImageResource(2131165336);
         break;
      default:
         ValbeVoPlayActivity current = this.activity;
         ValbeVoPlayActivity instance = ValbeVoPlayActivity.instance;
         // The poll starts only while the activity is neither finishing nor destroyed and the view
         // with this id is visible (0 is View.VISIBLE).
         if(!current.isFinishing() && !current.isDestroyed() && current.findViewById(2131231170).getVisibility() == 0) {
            ValbeVoApi.pullPayStatus(new PayStatusCallback(current));
         }
      }

   }
}
