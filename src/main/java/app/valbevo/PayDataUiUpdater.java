/*
 * Rebuilds the play screen's plan rows from one EnterPay response. The selected plan index lives
 * in activity.pendingCounter: it is set once from memberIndex, and again on each tap before
 * PayClickListener kind 1 runs with the tapped view. Rows with no matching plan are hidden, and
 * the popup is shown at the end.
 */
package app.valbevo;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoPlayActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the play screen's member popup from EnterPay's memberList (up to three plans: name, price,
 * struck-through original price, discount), marks the chosen plan and shows the popup. Tapping a
 * plan chooses it and asks for its WeChat pay code.
 */
public final class PayDataUiUpdater implements Runnable {
    /**
     * One entry per plan row, holding the ids of its button, name, price, original price and
     * discount views. The number of entries caps the plans shown, so a fourth entry in memberList
     * is never displayed.
     */
    private static final int[][] ROWS = {
            {R.id.member1_btn, R.id.member1_name, R.id.member1_price, R.id.member1_original_price, R.id.member1_discount},
            {R.id.member2_btn, R.id.member2_name, R.id.member2_price, R.id.member2_original_price, R.id.member2_discount},
            {R.id.member3_btn, R.id.member3_name, R.id.member3_price, R.id.member3_original_price, R.id.member3_discount}};

    public final ValbeVoPlayActivity activity;
    public final JSONObject data;
    public final int memberIndex;

    public PayDataUiUpdater(ValbeVoPlayActivity activity, JSONObject data, int memberIndex) {
        this.activity = activity;
        this.data = data;
        this.memberIndex = memberIndex;
    }

    @Override
    public final void run() {
        JSONArray members = data.optJSONArray("memberList");
        // Set before any row is built, so pendingCounter holds memberIndex even when memberList is
        // missing.
        activity.pendingCounter = memberIndex;
        for (int i = 0; i < ROWS.length; i++) {
            View row = activity.findViewById(ROWS[i][0]);
            // A missing memberList, or fewer than three entries, hides the remaining rows. For
            // example, two plans show rows 1 and 2 and hide row 3.
            JSONObject member = members == null ? null : members.optJSONObject(i);
            row.setVisibility(member == null ? View.GONE : View.VISIBLE);
            if (member == null) continue;
            ((TextView) activity.findViewById(ROWS[i][1])).setText(member.optString("name"));
            ((TextView) activity.findViewById(ROWS[i][2])).setText("¥" + member.optString("price"));
            TextView original = activity.findViewById(ROWS[i][3]);
            original.setText("¥" + member.optString("original_price"));
            // OR-ing the flag keeps the other paint flags, and repeated runs leave the
            // strike-through set just once.
            original.setPaintFlags(original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ((TextView) activity.findViewById(ROWS[i][4])).setText(member.optString("discount"));
            row.setSelected(i == memberIndex);
            // The lambda needs a final copy of i, which ties each listener to its own row.
            final int index = i;
            row.setOnClickListener(v -> {
                activity.pendingCounter = index;
                // Comparing references against ROWS[index] selects exactly the tapped row and
                // clears the other two.
                for (int[] r : ROWS) activity.findViewById(r[0]).setSelected(r == ROWS[index]);
                new PayClickListener(activity, 1).onClick(v);
            });
        }
        // The popup is shown even when every plan row is hidden.
        activity.findViewById(R.id.member_popup).setVisibility(View.VISIBLE);
    }
}
