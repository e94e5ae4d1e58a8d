/*
 * Runs one deferred step picked by an action code; only code 0 does anything, and any other code
 * makes run() a no-op. For code 0 it marks the friend at the payload index as invited, then builds
 * a new FriendListAdapter over the same list and sets it on the grid, so the grid redraws with the
 * changed entry.
 */
package app.valbevo;

import android.util.Log;

import friendlist.FriendListAdapter;

import com.bralavan.funtouch.WaitFriendFragment;

import org.json.JSONObject;

/** @noinspection ALL*/
public final class DeferredActionRunnable implements Runnable {

   /** @noinspection ALL*/
   public final int action;

   /** @noinspection ALL*/
   public final Object payload;

   /** @noinspection ALL*/
   public final Object target;

   /**
    * Action 0 expects a WaitFriendFragment target and an Integer payload indexing friends.
    */
   public DeferredActionRunnable(int action, Object target, Object payload) {
      this.action = action;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public void run() {
      int value = this.action;
      switch(value) {
      case 0:
         WaitFriendFragment fragment = (WaitFriendFragment)this.target;
         Integer index = (Integer) this.payload;
         value = WaitFriendFragment.DEFAULT_VALUE;
         fragment.getClass();

         try {
            // The payload index is used as given. A null or out-of-range index, or any failure in
            // the steps below, is caught and only logged.
            JSONObject friendData = fragment.friends.get(index);
            friendData.put("isInvite", true);
            fragment.friends.set(index, friendData);
            FriendListAdapter adapter = new FriendListAdapter(fragment.hostActivity, fragment.friends, 5);
            fragment.gridView.setAdapter(adapter);
         } catch (Exception e) {
            Log.e("WaitFriendFragment", e.toString());
         }
         break;
      }
   }
}
