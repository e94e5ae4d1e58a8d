/*
 * Shows the players of a round as rows, padding the list with placeholder entries so each update
 * leaves at least four rows. updatePlayers replaces the whole list and refreshes every row;
 * onBindViewHolder then maps each UserInfo's avatar, microphone state, round status, score and
 * pending emoji onto the row's cached views.
 */
package com.bralavan.funtouch.game;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.bumptech.glide.Glide;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import emoji.EmojiShowRunnable;

public class ValbeVoPlayerAdapter extends RecyclerView.Adapter {
    public final ValbeVoPlayActivity activity;
    /**
     * Holds UserInfo entries, real players first and then placeholders.
     */
    public final ArrayList players = new ArrayList();

    public ValbeVoPlayerAdapter(ValbeVoPlayActivity activity){
        this.activity = activity;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updatePlayers(List<UserInfo> players) {
        //不足四个时用空位补齐
        this.players.clear();
        if (players != null) {
            this.players.addAll(players);
        }
        // For example, one player gets three placeholders with an empty avatar and a fixed
        // placeholder nickname.
        if (this.players.size() < 4) {
            int i = 4 - this.players.size();
            for (int j = 0; j < i; j++) {
                UserInfo info = new UserInfo();
                info.avatar = "";
                info.nickname = "待加入";
                this.players.add(info);
            }
        }

        this.notifyDataSetChanged();
    }


    @Override
    public final int getItemCount() {
        return this.players.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        try {
            UserInfo info = (UserInfo) this.players.get(position);
            // A null entry keeps its slot but hides the row.
            if (info != null) {
                vh.itemView.setVisibility(View.VISIBLE);
                vh.nickname.setText(info.nickname);
                // An empty avatar, as placeholders have, shows the local drawable; otherwise Glide
                // loads the image circle-cropped.
                if(info.avatar.isEmpty()) {
                    vh.avatar.setImageResource(R.drawable.valbevo_empty_avatar);
                }else{
                    Glide.with(activity).load(info.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(vh.avatar);
                }
                // Status 2 shows the normal icon and 1 the forbidden one; any other value leaves
                // the icon as it was.
                if(info.micStatus == 2){
                    vh.micIcon.setImageResource(R.drawable.img_voicenor);
                }else if(info.micStatus == 1){
                    vh.micIcon.setImageResource(R.drawable.img_voiceforbid);
                }

                // Status 3 and 4 show a label on the normal background, 2 the wrong-answer
                // background, and 1 the bonus, so addBonus 5 shows "+5" on the right-answer
                // background.
                if(info.status > 0){
                    vh.statusText.setVisibility(View.VISIBLE);

                    if(info.status == 3){
                        vh.statusText.setText("选词中");
                        vh.statusText.setBackgroundResource(R.drawable.valbevo_player_normal);
                    }
                    if(info.status == 4){
                        vh.statusText.setText("绘画中");
                        vh.statusText.setBackgroundResource(R.drawable.valbevo_player_normal);
                    }
                    if(info.status==2){
                        vh.statusText.setText("答错了");
                        vh.statusText.setBackgroundResource(R.drawable.valbevo_player_status_wrong);
                    }
                    if(info.status==1){
                        String addScore = "+"+info.addBonus;
                        vh.statusText.setText(addScore);
                        vh.statusText.setBackgroundResource(R.drawable.valbevo_player_status_right);
                    }
                } else {
                    // With status 0 or below, an escaped player shows the flee badge with no text;
                    // otherwise the status is hidden but keeps its space.
                    if(info.isEscaped){
                        vh.statusText.setVisibility(View.VISIBLE);
                        vh.statusText.setText("");
                        vh.statusText.setBackgroundResource(R.drawable.valbevo_lab_flee);
                    }else{
                        vh.statusText.setVisibility(View.INVISIBLE);
                    }
                }

                String scoreStr = Integer.toString(info.score);
                vh.scoreText.setText(scoreStr);

                try{
                    if(info.emoji != null){
                        // Posting the emoji runnable to the row runs it after this bind returns.
                        vh.itemView.post(new EmojiShowRunnable(this, vh, info));
                    }
                }catch (Exception e){
                    Log.e("ValbeVoPlayerAdapter", e.toString());
                }

            }else{
                vh.itemView.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            Log.e("ValbeVoPlayerAdapter", e.toString());
        }

    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        RecyclerView.ViewHolder playerHolder = new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.valbevo_gaming_player_item,
                        parent, false));
        return playerHolder;
    }

    /**
     * Looks up the row's views once so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView avatar;
        public final TextView nickname;
        public final TextView statusText;
        public final TextView scoreText;

        public final ImageView micIcon;

        public ViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.avatar_iv);
            nickname = view.findViewById(R.id.nickname_tv);
            statusText = view.findViewById(R.id.player_status);
            scoreText = view.findViewById(R.id.player_score);
            micIcon = view.findViewById(R.id.mic_iv);

        }
    }
}
