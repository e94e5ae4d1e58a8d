/*
 * On click, changes the visibility of one view inside a stored root view: kind 0 hides the
 * processing bar, and any other kind shows the header layout.
 */
package app.valbevo;

import android.view.View;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.R;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

public final class VisibilityClickListener implements View.OnClickListener {
    public final int kind;
    public final View rootView;

    /**
     * The root view is searched on each click, so it must contain the id that kind looks up;
     * otherwise findViewById returns null and the call fails.
     */
    public VisibilityClickListener(int i, View view) {
        this.kind = i;
        this.rootView = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                View view2 = this.rootView;
                int i = ValbeVoMainFragment.DEFAULT_FLAG;
                view2.findViewById(R.id.http_processing_bar).setVisibility(8);
                return;
            default:
                View view3 = this.rootView;
                int i2 = UserInfoFragment.DEFAULT_FLAG;
                view3.findViewById(R.id.header_layout).setVisibility(0);
                return;
        }
    }
}
