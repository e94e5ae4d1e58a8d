/*
 * Shows the avatars held in the public avatars list as grid cells, drawing each image
 * circle-cropped through Glide and a selected or selectable icon taken from the bean's isSelected
 * flag. The owning fragment fills and clears the list and reads the selection back when saving. A
 * tap rewrites the flag on every entry and then redraws all rows, so the icons always match the
 * list.
 */
package com.bralavan.funtouch.avatar;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.bean.AvatarBean;

import java.util.ArrayList;

public class ValbeVoSetAvatarAdapter extends RecyclerView.Adapter<ValbeVoSetAvatarAdapter.ViewHolder> {

    /**
     * The fragment's onUiMessage clears and refills this list, and its setAvatar reads it; the
     * adapter itself only changes isSelected flags.
     */
    public ArrayList<AvatarBean> avatars = new ArrayList<AvatarBean>();

    /**
     * Used as the Glide lifecycle owner; if it is null or has no activity, images are not loaded,
     * but icons and click listeners are still bound.
     */
    public ValbeVoSetAvatarFragment fragment;
    public ValbeVoSetAvatarAdapter(ValbeVoSetAvatarFragment fragment) {
        this.fragment = fragment;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.draw_guess_layout_avatar_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Any exception while binding is logged under the tag "error", and the row keeps whatever
        // views it had before.
        try {
            final AvatarBean avatarBean = avatars.get(position);
            if (avatarBean != null) {
                if (avatarBean.isSelected) {
                    holder.selectedIcon.setImageResource(R.drawable.draw_guess_set_nickname_selected);
                } else {
                    holder.selectedIcon.setImageResource(R.drawable.draw_guess_set_nickname_selectable);
                }

                // Glide.with(fragment) needs an attached fragment, so the load is skipped while
                // getActivity() is null.
                if (fragment != null && fragment.getActivity() != null) {
                    Glide.with(fragment)
                            .load(avatarBean.avatar)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(holder.avatarImage);
                }

                // Select only the tapped avatar
                holder.itemView.setOnClickListener(v -> {
                    // For example, with 8 avatars and a tap at position 2, the loop sets index 2
                    // to true and the other seven to false.
                    int count = getItemCount();
                    for (int i = 0; i < count; i++) {
                        avatars.get(i).isSelected = i == position;
                    }

                    // Every row is rebound so the previously selected cell switches back to the
                    // selectable icon.
                    notifyDataSetChanged();
                });
            }
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        return avatars.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarImage;
        public ImageView selectedIcon;

        public ViewHolder(View view) {
            super(view);
            avatarImage = (ImageView) view.findViewById(R.id.avatar_img);
            selectedIcon = (ImageView) view.findViewById(R.id.nickname_flag_icon);
        }
    }
}
