/*
 * Shows a player's pending expression text on the player's cell and hides it after three seconds.
 */
package emoji;

import android.view.View;
import android.widget.TextView;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.bean.UserInfo;
import com.bralavan.funtouch.game.ValbeVoPlayerAdapter;

/** Shows a player's expression (its text) on the player's cell for 3 s, once. */
public final class EmojiShowRunnable implements Runnable {
    public final ValbeVoPlayerAdapter adapter;
    public final ValbeVoPlayerAdapter.ViewHolder holder;
    public final UserInfo info;

    public EmojiShowRunnable(ValbeVoPlayerAdapter adapter, ValbeVoPlayerAdapter.ViewHolder holder, UserInfo info) {
        this.adapter = adapter;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void run() {
        // Nothing happens when no expression is pending, including one that has already been
        // shown.
        if (info.emoji == null) return;
        TextView view = holder.itemView.findViewById(R.id.emojiText);
        view.setText(info.emoji.optString("text"));
        view.setVisibility(View.VISIBLE);
        // Clearing the field uses up the expression, so a second run or a rebind of the cell does
        // not show it again.
        info.emoji = null;
        view.postDelayed(() -> view.setVisibility(View.GONE), 3000);
    }
}
