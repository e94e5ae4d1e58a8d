/*
 * A posted task whose kind 2 branch records the chosen plan type on MemberPayActivity and repaints
 * the month, season and year rows to match. The target must be a MemberPayActivity and the value
 * an Integer.
 */
package app.valbevo;

import android.view.View;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.pay.MemberPayActivity;

/** Deferred UI task chosen by kind: 2 selects a plan on the member pay screen. */
public final class PayPlanSelectTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public PayPlanSelectTask(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                // Marks the plan selected and tells the three rows apart by their background.
                MemberPayActivity activity = (MemberPayActivity) this.target;
                // A null value fails with NullPointerException on unboxing. By row order, 0 is
                // month, 1 is season and 2 is year.
                int type = (Integer) this.value;
                activity.selectedType = type;
                int[] rows = {R.id.item_month, R.id.item_season, R.id.item_year};
                for (int i = 0; i < rows.length; i++) {
                    View row = activity.findViewById(rows[i]);
                    // A type outside 0 to 2 still sets selectedType but leaves every row
                    // unselected and in the normal color.
                    row.setSelected(i == type);
                    row.setBackgroundResource(i == type ? R.color.pay_item_selected : R.color.pay_item_normal);
                }
                return;
            }
        }
    }
}
