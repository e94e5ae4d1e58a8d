/*
 * One click handler serves three jobs, chosen by the type given to the constructor, with arg0 and
 * arg1 cast to whatever that job needs. Type 0 navigates up with a NavController and an
 * AppBarConfiguration. Type 1 sends the friend's userId, read from a JSONObject, to
 * ValbeVoApi.dealFriendApply with a callback built on the list adapter. Any other type treats the
 * pair as a SelectWordsAdapter and its view holder, records the clicked position as the selection,
 * refreshes that row and hands the chosen word id to the picking fragment.
 */
package app.listeners;

import android.util.Log;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.bralavan.funtouch.bean.ItemRandomWords;
import com.bralavan.funtouch.pickword.ValbeVoPickWordFragment;
import com.bralavan.funtouch.pickword.SelectWordsAdapter;

import org.json.JSONObject;

import friendlist.FriendListAdapter;
import friendlist.FriendActionReplyCallback;

import app.websocket.ValbeVoApi;

public final class ClickListener implements View.OnClickListener {

    /**
     * Kept untyped so one class can carry each case's pair; a pair that does not match the type
     * fails with ClassCastException only when the view is clicked.
     */
    public final Object arg0;
    public final Object arg1;
    public final int type;

    public ClickListener(final int type, final Object arg0, final Object arg1) {
        this.type = type;
        this.arg0 = arg0;
        this.arg1 = arg1;
    }

    @Override
    public void onClick(final View v) {
        switch (type) {
            case 0:
                NavigationUI.navigateUp((NavController) arg0, (AppBarConfiguration) arg1);
                break;
            case 1:
                FriendListAdapter adapter = (FriendListAdapter) arg0;
                JSONObject friend = (JSONObject) arg1;

                try {
                    // A missing or non-integer userId makes getInt throw; that and any other
                    // exception from the call is logged, not rethrown, so the click simply has no
                    // effect.
                    ValbeVoApi.dealFriendApply(new FriendActionReplyCallback(adapter), friend.getInt("userId"), 1);
                } catch (Exception e) {
                    Log.e("FriendListAdapter", e.toString());
                }
                break;
            default:
                SelectWordsAdapter wordsAdapter = (SelectWordsAdapter) arg0;
                SelectWordsAdapter.SelectWordsViewHolder viewHolder = (SelectWordsAdapter.SelectWordsViewHolder) arg1;

                // Only acts while no word has been selected yet.
                if (wordsAdapter.selectedPosition >= 0 || wordsAdapter.selectedPosition == viewHolder.getBindingAdapterPosition()) {
                    break;
                }

                if (wordsAdapter.selectedPosition >= 0 && wordsAdapter.selectedPosition < wordsAdapter.getItemCount()) {
                    wordsAdapter.notifyItemChanged(wordsAdapter.selectedPosition);
                }

                // The selection is read from the holder's current binding position, so a row that
                // moved since it was bound still selects the item it now shows.
                wordsAdapter.selectedPosition = viewHolder.getBindingAdapterPosition();
                wordsAdapter.notifyItemChanged(wordsAdapter.selectedPosition);

                if (!(wordsAdapter.itemSelectedListener != null)) {
                    break;
                }

                // The selected position indexes the adapter's items directly, giving the word id
                // that is logged and passed to the fragment.
                int wordId = ((ItemRandomWords) wordsAdapter.items.get(wordsAdapter.selectedPosition)).id;

                SelectWordsAdapter.OnItemSelectedListener listener = (ValbeVoPickWordFragment.WordSelectedListener) wordsAdapter.itemSelectedListener;

                String tag = "ValbeVoPickWordFrag";

                StringBuilder builder = (new StringBuilder()).append(wordId);
                String suffix = " is selected";
                String message = builder.append(suffix).toString();
                Log.i(tag, message);

                ValbeVoPickWordFragment fBinding = ((ValbeVoPickWordFragment.WordSelectedListener) listener).outer;
                if (!fBinding.hasChosen) {
                    ValbeVoPickWordFragment.chooseQuestion(
                            fBinding,
                            wordId
                    );
                }

                // The selection is reported only once.
                wordsAdapter.itemSelectedListener = null;
                break;
        }

    }
}
