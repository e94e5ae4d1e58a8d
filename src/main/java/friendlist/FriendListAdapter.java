/*
 * Adapter for a grid of friend rows kept as JSONObjects; getView fills one row and sets its action
 * buttons for the adapter's fixed mode. Most buttons send their request through ValbeVoApi with a
 * FriendActionReplyCallback, so the reply is spoken and the list reloads. Agree goes through
 * ClickListener with the whole item, and invite sends its reply to InviteCallback with the row's
 * position. Delete first asks for confirmation in a popup owned by the host activity.
 */
package friendlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.friend.InviteCallback;
import app.listeners.ClickListener;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONObject;

/**
 * Grid adapter for the friend lists. mode: 1 friends (delete), 2 played together (add), 3
 * applications (agree, refuse), 4 game invites (enter, refuse), 5 friends to invite to a team
 * room (invite). Modes 1 to 4 run in ValbeVoFriendActivity, mode 5 in the play activity.
 */
public class FriendListAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Held as given, not copied; changes to it appear once the grid is told to redraw.
     */
    public final List<JSONObject> items;
    public final int mode;

    public FriendListAdapter(Context context, List<JSONObject> items, int mode) {
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the previous row's texts, listeners and states, which is why the
        // defaults are reset below before the mode is applied.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.friend_list_item, parent, false);
        JSONObject item = items.get(position);
        ImageView avatar = view.findViewById(R.id.avatar_iv);
        TextView status = view.findViewById(R.id.status_tv);
        TextView first = view.findViewById(R.id.item_action1);
        TextView second = view.findViewById(R.id.item_action2);
        ((TextView) view.findViewById(R.id.nickname_tv)).setText(item.optString("nickname"));
        String url = item.optString("avatar");
        if (url.isEmpty()) {
            avatar.setImageResource(R.drawable.img_default_avatar);
        } else {
            Glide.with(avatar).load(url).circleCrop().into(avatar);
        }
        // A reused row that was a disabled "已邀请" row must become clickable again, and the second
        // button shows only in modes 3 and 4.
        status.setText("");
        first.setVisibility(View.VISIBLE);
        first.setEnabled(true);
        second.setVisibility(View.GONE);
        // A missing userId gives 0 from optInt.
        int userId = item.optInt("userId");
        switch (mode) {
            case 1:
                first.setText("删除");
                // Delete only opens the confirmation; the request itself waits for the popup's OK.
                first.setOnClickListener(v -> confirmDelete(position));
                break;
            case 2:
                first.setText("加好友");
                first.setOnClickListener(v -> ValbeVoApi.sendAddFriendTogether(
                        new FriendActionReplyCallback(this), userId, item.optInt("togetherId")));
                break;
            case 3:
                status.setText("申请加你为好友");
                first.setText("同意");
                first.setOnClickListener(new ClickListener(1, this, item));
                second.setVisibility(View.VISIBLE);
                second.setText("拒绝");
                second.setOnClickListener(v -> ValbeVoApi.dealFriendApply(new FriendActionReplyCallback(this), userId, 2));
                break;
            case 4:
                status.setText("邀请你一起玩");
                first.setText("进入");
                // Casts context, so mode 4 works only inside ValbeVoFriendActivity.
                first.setOnClickListener(v -> ((ValbeVoFriendActivity) context).enterTeamRoom(item.optInt("groupId")));
                second.setVisibility(View.VISIBLE);
                second.setText("拒绝");
                second.setOnClickListener(v -> ValbeVoApi.dealGameInvite(
                        new FriendActionReplyCallback(this), item.optInt("messageId"), 2));
                break;
            // Every mode other than 1 to 4 lands here. An already invited friend gets a disabled
            // button; a click listener left from a recycled row stays set but cannot fire.
            default:
                if (item.optBoolean("isInvite")) {
                    first.setText("已邀请");
                    first.setEnabled(false);
                } else {
                    first.setText("邀请");
                    first.setOnClickListener(v -> ValbeVoApi.inviteFriend(new InviteCallback(this, position), userId));
                }
                break;
        }
        return view;
    }

    /** Remembers the friend in selectedIndex and shows the delete popup, whose OK is btnExitOk. */
    public final void confirmDelete(int position) {
        // Casts context, so delete works only when the adapter runs in ValbeVoFriendActivity.
        ValbeVoFriendActivity activity = (ValbeVoFriendActivity) context;
        // This is the row position at the moment of the tap; the popup's OK reads it back from the
        // activity.
        activity.selectedIndex = position;
        View popup = activity.findViewById(R.id.del_popup);
        ((TextView) activity.findViewById(R.id.del_popup_title))
                .setText("确定删除好友" + items.get(position).optString("nickname") + "吗？");
        // Cancel is rebound on each call and only hides the popup, leaving selectedIndex set.
        activity.findViewById(R.id.del_popup_cancel).setOnClickListener(v -> popup.setVisibility(View.GONE));
        popup.setVisibility(View.VISIBLE);
    }
}
