/*
 * Binds each ranking row from a JSONObject: nickname, avatar, gold count, rank badge and relation
 * tag. Rows are filled top to bottom inside one try block, so a missing or mistyped key stops
 * binding that row at that point and the JSONException is only logged. The add-friend button gets
 * a MixedClickListener holding this adapter and the user's object.
 */
package com.bralavan.funtouch.rank;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.valbevo.MixedClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bralavan.funtouch.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行rv适配器
 */
public class ValbeVoRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Expected to hold only JSONObject entries. The list passed in is kept as is, so the caller's
     * later changes show up after a notify.
     */
    public final List<JSONObject> users;

    public ValbeVoRankAdapter(ValbeVoRankActivity context, List users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent's context and attachToRoot false lets RecyclerView add the row
        // itself.
        LayoutInflater layoutInflater= LayoutInflater.from(parent.getContext());
        View ret = layoutInflater.inflate(R.layout.draw_guess_rank_item, parent, false);
        return new ViewHolder(ret);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast to ViewHolder holds.
        ViewHolder viewHolder = (ViewHolder)holder;
        try {
            // An entry that is not a JSONObject fails here with a ClassCastException, which the
            // JSONException catch below does not handle.
            JSONObject user = users.get(position);
            // A null entry is skipped, so the row keeps whatever a recycled view showed.
            if (user != null) {
                // 加载昵称
                viewHolder.nicknameText.setText(user.getString("nickname"));

                // 加载头像
                String avatarUrl = user.getString("avatar");
                // getString throws if avatar is absent; an empty string falls back to the default
                // image.
                if (avatarUrl.isEmpty()) {
                    viewHolder.avatarView.setImageResource(R.drawable.img_default_avatar);
                } else {
                    // Glide loads into the avatar view with a circle crop, tied to that view's
                    // lifetime.
                    Glide.with(viewHolder.avatarView)
                            .load(avatarUrl)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(viewHolder.avatarView);
                }

                // 加载金币数量
                viewHolder.goldText.setText(Integer.toString(user.getInt("gold")));

                // The top three get medal backgrounds and no number text. From the fourth row on
                // the number is position + 1; for example, position 3 shows "4". Only first place
                // also changes the whole row background. A recycled row is cleared first.
                viewHolder.rankText.setText("");
                // Resource id 0 clears the background.
                viewHolder.rankText.setBackgroundResource(0);
                viewHolder.itemView.setBackgroundResource(0);
                switch (position) {
                    case 0:
                        // 第0个条目设置特定背景
                        viewHolder.rankText.setBackgroundResource(R.drawable.gold_bg);
                        viewHolder.itemView.setBackgroundResource(R.drawable.first_rank_item_text_bg);
                        break;
                    case 1:
                        viewHolder.rankText.setBackgroundResource(R.drawable.silver_bg);
                        break;
                    case 2:
                        viewHolder.rankText.setBackgroundResource(R.drawable.copper_medal);
                        break;
                    default:
                        viewHolder.rankText.setText(Integer.toString(position + 1));
                        break;
                }

                // Relation codes: 0 shows the self tag, 1 the following tag, 2 the add-friend
                // button with a click handler (code 1) carrying this user, and 3 the friend tag.
                // Other values show none. A recycled row's tags are hidden first.
                int relation = user.getInt("relation");
                viewHolder.selfTag.setVisibility(View.GONE);
                viewHolder.followingTag.setVisibility(View.GONE);
                viewHolder.addFriendButton.setVisibility(View.GONE);
                viewHolder.friendTag.setVisibility(View.GONE);
                switch (relation) {
                    case 1:
                        viewHolder.followingTag.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        viewHolder.addFriendButton.setVisibility(View.VISIBLE);
                        // A new listener is set on each bind, so the click carries the user
                        // currently shown in this row.
                        viewHolder.addFriendButton.setOnClickListener(new MixedClickListener(1, this, user));
                        break;
                    case 3:
                        viewHolder.friendTag.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                        viewHolder.selfTag.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            // After the log, fields set before the failing key keep their new values, and later
            // ones keep the recycled row's values.
            Log.e("ValbeVoRankAdapter", "onBindViewHolder: ", e);
        }
    }

    @Override
    public final int getItemCount() {
        // One row per entry; an empty list shows no rows.
        return users.size();
    }

    /**
     * Each view is looked up once, when the row is created, and reused on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView rankText;
        public final TextView nicknameText;
        public final TextView goldText;
        public final ImageView avatarView;
        public final ImageView addFriendButton;
        public final ImageView selfTag;
        public final TextView friendTag;
        public final TextView followingTag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.rank_text);
            nicknameText = itemView.findViewById(R.id.nickname_text);
            goldText = itemView.findViewById(R.id.gold_text);
            avatarView = itemView.findViewById(R.id.avatar_view);
            addFriendButton = itemView.findViewById(R.id.add_friend_button);
            selfTag = itemView.findViewById(R.id.self_tag);
            friendTag = itemView.findViewById(R.id.friend_tag);
            followingTag = itemView.findViewById(R.id.following_tag);
        }
    }
}
