/*
 * Shows the membership cards in a horizontal list and keeps one card selected. A click clears the
 * selected flag on every card, selects the clicked one, pushes it to PayViewModel and redraws its
 * holder. updateViewItem draws each card from its selected flag, switching the background image,
 * scale and text colors. The list is the one PayFragment built, held by reference, so flag changes
 * apply to the fragment's own card objects.
 */
package com.bralavan.funtouch.pay.ui.pay;

import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralavan.funtouch.R;

import java.util.List;

public class VipMemberAdapter extends RecyclerView.Adapter<VipMemberAdapter.ViewHolder> {
    private static final String TAG = "VipMemberAdapter";
    /**
     * Set by PayFragment through setViewModel; the click handler calls setCard on it.
     */
    private PayViewModel viewModel;

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView dailyPriceView;
        private final ImageView bgView;
        private final TextView vipMemberNameView;
        private final TextView vipMemberPriceView;
        private final TextView vipMemberTagView;
        private final View cardView;
        private final TextView oldPriceView;
        private final TextView discountView;

        /**
         * Each child view is looked up once here, so binding does not search the item layout
         * again.
         */
        public ViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.pay_member_card);

            bgView = view.findViewById(R.id.pay_member_bg_normal);
            oldPriceView = view.findViewById(R.id.pay_card_old_price_text);
            dailyPriceView = view.findViewById(R.id.pay_card_daily_price);
            vipMemberNameView = view.findViewById(R.id.pay_card_member_name);
            vipMemberTagView = view.findViewById(R.id.pay_card_member_tag);
            vipMemberPriceView = view.findViewById(R.id.pay_card_member_price);
            discountView = view.findViewById(R.id.pay_card_member_discount);
        }

        public ImageView getBackgroundView() {
            return bgView;
        }

        public View getCardView() {
            return cardView;
        }

        public TextView getDailyPriceView() {
            return dailyPriceView;
        }

        public TextView getDiscountView() {
            return discountView;
        }

        public TextView getOldPriceView() {
            return oldPriceView;
        }

        public TextView getVipMemberNameView() {
            return vipMemberNameView;
        }

        public TextView getVipMemberPriceView() {
            return vipMemberPriceView;
        }

        public TextView getVipMemberTagView() {
            return vipMemberTagView;
        }
    }

    /**
     * The same list PayFragment built, not a copy; selected flags are changed in place on click.
     */
    private final List<VipMemberCard> localDataSet;

    /**
     * Initialize the dataset of the Adapter.
     *
     */
    public VipMemberAdapter(List<VipMemberCard> dataSet) {
        localDataSet = dataSet;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.pay_vip_member_card, viewGroup, false);

        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {

        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        VipMemberCard card = localDataSet.get(position);

        // A new listener replaces the old one on every bind, so the captured card always matches
        // the holder's current position.
        viewHolder.getCardView().setOnClickListener(v -> {

            Log.d(TAG, "vip member card clicked: " + card.name);

            // This clears every selected card, including the clicked one, and notifies each
            // cleared position so its holder is rebound as unselected.
            for (int i = 0; i < localDataSet.size(); i++) {
                VipMemberCard m = localDataSet.get(i);
                if (m.selected) {
                    m.selected = false;
                    notifyItemChanged(i);
                }
            }

            // The loop has already cleared this card, so the flip always leaves it selected, and
            // clicking the selected card keeps it selected.
            card.selected = !card.selected;

            // Triggers the fragment's card observer, which redraws the price, order text and QR
            // images.
            viewModel.setCard(card);

            // Redraws the clicked holder at once; a pending rebind for its own position draws the
            // same selected state.
            updateViewItem(viewHolder, card);
        });

        // Drawing from the card's current flag lets a recycled holder show the right state.
        updateViewItem(viewHolder, card);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    /**
     * Sets every property on each call, because holders are recycled and anything left unset would
     * keep the previous card's look.
     */
    public void updateViewItem(ViewHolder holder, VipMemberCard card) {
        if (card.selected) {
            Glide.with(holder.getBackgroundView())
                    .load(card.selectedBg)
                    .into(holder.getBackgroundView());
        } else {
            Glide.with(holder.getBackgroundView())
                    .load(card.unselectedBg)
                    .into(holder.getBackgroundView());
        }

        // ORing the flag on every redraw is harmless, since a repeated OR changes nothing.
        holder.getOldPriceView().setPaintFlags(holder.getOldPriceView().getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.getOldPriceView().setText(card.originPrice);

        if (!card.selected) {
            // Unselected cards shrink to 90 percent, so the selected card at full size stands out.
            holder.getCardView().setScaleX(0.9f);
            holder.getCardView().setScaleY(0.9f);

            @ColorInt
            int oldPriceColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.vip_member_old_price_color);
            @ColorInt
            int nameColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.vip_member_card_price_name_color);
            @ColorInt
            int tagColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.vip_member_card_price_name_color);

            // The daily price shares the old-price color, and the price shares the tag color.
            holder.getOldPriceView().setTextColor(oldPriceColor);
            holder.getDailyPriceView().setTextColor(oldPriceColor);
            holder.getVipMemberNameView().setTextColor(nameColor);
            holder.getVipMemberTagView().setTextColor(tagColor);
            holder.getVipMemberPriceView().setTextColor(tagColor);

        } else {
            holder.getCardView().setScaleX(1f);
            holder.getCardView().setScaleY(1f);

            @ColorInt
            int oldPriceColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.vip_member_selected_old_price_color);
            @ColorInt
            int nameColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.vip_member_selected_card_price_name_color);
            @ColorInt
            int tagColor = ContextCompat.getColor(holder.getOldPriceView().getContext(), R.color.vip_member_selected_card_price_tag_color);

            holder.getOldPriceView().setTextColor(oldPriceColor);
            holder.getDailyPriceView().setTextColor(oldPriceColor);
            holder.getVipMemberNameView().setTextColor(nameColor);
            holder.getVipMemberTagView().setTextColor(tagColor);
            holder.getVipMemberPriceView().setTextColor(tagColor);
        }

        holder.getVipMemberNameView().setText(card.name);

        holder.getDailyPriceView().setText(card.dailyPrice);
        holder.getOldPriceView().setText(card.originPrice);
        holder.getVipMemberPriceView().setText(card.price);
        holder.getDiscountView().setText(card.discount);

    }

    public PayViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(PayViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
