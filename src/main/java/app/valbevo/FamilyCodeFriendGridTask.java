/*
 * Deferred UI work for two screens, picked by kind. Kind 1 writes a code string into the family
 * screen's toast text and shows its popup. Any other kind fills the friend grid in a view, using
 * the fragment behind a WaitFriendFragment friend-list callback. As a Runnable it can be posted to
 * run once its data is ready.
 */
package app.valbevo;

import android.view.View;
import android.widget.TextView;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.WaitFriendFragment;

import friendlist.FriendListAdapter;

// Runs one of several deferred actions, chosen by kind.
public final class FamilyCodeFriendGridTask implements Runnable {
   /**
    * Also fixes what first and second must hold; a mismatched pairing throws ClassCastException when run.
    */
   public final int kind;
   /**
    * For kind 1 the ValbeVoFamilyActivity; for any other kind the FriendListCallback whose outer
    * fragment holds friends, gridView and hostActivity.
    */
   public final Object first;
   /**
    * For kind 1 the code String to show; for any other kind the View that contains gridView and
    * empty_text.
    */
   public final Object second;

   public FamilyCodeFriendGridTask(int type, Object first, Object second) {
      this.kind = type;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void run() {
      // 1 shows a code on the activity, any other value fills the friend grid.
      switch(this.kind) {
      case 1:
         ValbeVoFamilyActivity activity = (ValbeVoFamilyActivity)this.first;
         String code = (String)this.second;
         ((TextView)activity.findViewById(R.id.toast_text)).setText(code);
         activity.findViewById(R.id.toast_popup).setVisibility(View.VISIBLE);
         return;
      default:
         WaitFriendFragment.FriendListCallback callback = (WaitFriendFragment.FriendListCallback)this.first;
         View view = (View)this.second;
         FriendListAdapter adapter;
         // With no friends the grid and its adapter are never set up; only the other view is made
         // visible.
         if(callback.outer.friends.size() > 0) {
            callback.outer.gridView = view.findViewById(R.id.gridView);
            // The adapter is built on the outer fragment's own friends list and host activity. The
            // outer fragment's gridView field is also set, so the fragment keeps a reference to
            // the filled grid.
            adapter = new FriendListAdapter(callback.outer.hostActivity, callback.outer.friends, 5);
            callback.outer.gridView.setAdapter(adapter);
            return;
         } else {
            view.findViewById(R.id.empty_text).setVisibility(View.VISIBLE);
         }
      }
   }
}
