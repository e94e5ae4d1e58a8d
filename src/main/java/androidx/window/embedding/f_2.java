package androidx.window.embedding;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.WaitFriendFragment;

import friendlist.FriendListAdapter;

// Runs one of several deferred actions, chosen by a.
public final class f_2 implements Runnable {
   /**
    * Also fixes what b and c must hold; a mismatched pairing throws ClassCastException when run.
    */
   public final int a;
   public final Object b;
   public final Object c;

   public f_2(int type, Object first, Object second) {
      this.a = type;
      this.b = first;
      this.c = second;
   }

   @Override
   public final void run() {
      // 1 shows a code on the activity, any other value fills the friend grid.
      switch(this.a) {
      case 1:
         ValbeVoFamilyActivity activity = (ValbeVoFamilyActivity)this.b;
         String code = (String)this.c;
         ((TextView)activity.findViewById(2131231479)).setText(code);
         activity.findViewById(2131231478).setVisibility(0);
         return;
      default:
         WaitFriendFragment.FriendListCallback callback = (WaitFriendFragment.FriendListCallback)this.b;
         View view = (View)this.c;
         FriendListAdapter adapter;
         // With no friends the grid and its adapter are never set up; only the other view is made
         // visible.
         if(callback.outer.friends.size() > 0) {
            callback.outer.gridView = (GridView)view.findViewById(2131231054);
            adapter = new FriendListAdapter(callback.outer.hostActivity, callback.outer.friends, 5);
            callback.outer.gridView.setAdapter(adapter);
            return;
         } else {
            view.findViewById(2131230998).setVisibility(0);
         }
      }
   }
}
