package androidx.constraintlayout.motion.widget;

import android.view.View;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.pay.MemberPayActivity;

/** Deferred UI task chosen by kind: 2 selects a plan on the member pay screen. */
public final class a_2 implements Runnable {
    public final int a;
    public final Object b;
    public final Object c;

    public a_2(int kind, Object target, Object value) {
        this.a = kind;
        this.b = target;
        this.c = value;
    }

    @Override
    public final void run() {
        switch (this.a) {
            case 2: {
                // Marks the plan selected and tells the three rows apart by their background.
                MemberPayActivity activity = (MemberPayActivity) this.b;
                int type = (Integer) this.c;
                activity.selectedType = type;
                int[] rows = {R.id.item_month, R.id.item_season, R.id.item_year};
                for (int i = 0; i < rows.length; i++) {
                    View row = activity.findViewById(rows[i]);
                    row.setSelected(i == type);
                    row.setBackgroundResource(i == type ? R.color.pay_item_selected : R.color.pay_item_normal);
                }
                return;
            }
        }
    }
}
