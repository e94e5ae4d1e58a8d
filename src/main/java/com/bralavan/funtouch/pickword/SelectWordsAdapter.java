/*
 * Shows the candidate words as tappable tiles in a RecyclerView. The owner fills items, sets
 * selectedPosition and calls notifyDataSetChanged. Each bind reads the word's name, compares the
 * position with selectedPosition to pick the selected or normal background, and attaches a
 * ClickListener built from this adapter and the holder.
 */
package com.bralavan.funtouch.pickword;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ClickListener;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.bean.ItemRandomWords;

import java.util.ArrayList;

public class SelectWordsAdapter extends RecyclerView.Adapter<SelectWordsAdapter.SelectWordsViewHolder> {

    // 数据源
    public final ArrayList items;
    public final Context context;
    public OnItemSelectedListener itemSelectedListener;
    /**
     * -1 matches no position, so no tile is highlighted.
     */
    public int selectedPosition = -1;

    public interface OnItemSelectedListener {
    }

    public SelectWordsAdapter(Context context) {
        this.context = context;
        // Holds ItemRandomWords entries; onBindViewHolder casts each one, so an entry of any other
        // type fails there.
        this.items = new ArrayList<ItemRandomWords>();
    }

    @NonNull
    @Override
    public final SelectWordsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.valbevo_item_select_words, parent, false);
        return new SelectWordsViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull final SelectWordsViewHolder holder, final int position) {
        // 绑定数据到视图
        final String item = ((ItemRandomWords)items.get(position)).name; // 获取数据项
        holder.wordText.setText(item);
        // 如果当前项的位置与选中的位置相同，则更改背景
        if (position == selectedPosition) {
            holder.wordText.setBackgroundResource(R.drawable.valbevo_word_selected);
        } else {
            // 否则恢复默认背景
            holder.wordText.setBackgroundResource(R.drawable.valbevo_word_normal);
        }
        // 添加点击事件监听器
        holder.itemView.setOnClickListener(new ClickListener(2, this, holder));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public final long getItemId(int position) {
        // 返回位置作为ID
        return position;
    }

    @Override
    public final int getItemCount() {
        return items.size(); // 返回数据源的大小
    }

    // ViewHolder类
    public static class SelectWordsViewHolder extends RecyclerView.ViewHolder {
        public final TextView wordText;

        public SelectWordsViewHolder(@NonNull View itemView) {
            super(itemView);
            // The view is looked up once per holder, not on every bind.
            wordText = itemView.findViewById(R.id.tv_select_words);
        }
    }
}
