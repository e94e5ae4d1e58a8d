/*
 * Builds rows for a RecyclerView: each row is inflated from the matching-player item layout and
 * wrapped in the nested ViewHolder, and binding casts the holder back to that type before any
 * work.
 */
package com.bralavan.funtouch.match;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.funtouch.R;

public class ValbeVoMatchAdapter extends RecyclerView.Adapter {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
            ImageView back = itemView.findViewById(R.id.back);
            TextView cancel = itemView.findViewById(R.id.cancel);
        }
    }

    @Override
    public int getItemCount() {
        // the adapter has no backing list
        throw new NullPointerException();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to the RecyclerView, which adds and removes rows itself.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.valbevo_matching_player_item, parent,
                        false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        ViewHolder viewholder = (ViewHolder) holder;
        try {
            // the adapter has no backing list
            throw new NullPointerException();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }
}
