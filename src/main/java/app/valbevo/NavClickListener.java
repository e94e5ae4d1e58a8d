/*
 * Click listener whose kind picks one of five navigation steps, with host cast to the matching
 * type. The steps are: change a view's visibility in the family screen, change a view's visibility
 * in the play screen, close the share screen, or open the member terms page in the web view
 * screen. For any other kind, it shows a view found under a host View.
 */
package app.valbevo;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.ValbeVoShareActivity;
import com.bralavan.funtouch.ValbeVoWebViewActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

public final class NavClickListener implements View.OnClickListener {
    /**
     * Typed as KeyEvent.Callback, which both Activity and View implement, so either an activity or
     * a plain view can serve as host.
     */
    public final KeyEvent.Callback host;
    public final int kind;

    public NavClickListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.host = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ValbeVoFamilyActivity host = (ValbeVoFamilyActivity) this.host;
                int defaultCode = ValbeVoFamilyActivity.defaultCode;
                host.findViewById(2131231276).setVisibility(4);
                return;
            }
            case 1: {
                ValbeVoPlayActivity host2 = (ValbeVoPlayActivity) this.host;
                ValbeVoPlayActivity instance = ValbeVoPlayActivity.instance;
                host2.findViewById(2131231170).setVisibility(8);
                return;
            }
            case 2: {
                ValbeVoShareActivity host3 = (ValbeVoShareActivity) this.host;
                int defaultValue = ValbeVoShareActivity.DEFAULT_VALUE;
                host3.finish();
                return;
            }
            case 3: {
                MemberPayActivity host4 = (MemberPayActivity) this.host;
                int defaultValue2 = MemberPayActivity.DEFAULT_VALUE;
                host4.getClass();
                // The address of the terms page travels to the web view screen in the url extra.
                Intent intent = new Intent(host4, ValbeVoWebViewActivity.class);
                intent.putExtra("url", "https://www.studio.example/terms/funtouch-member.html");
                host4.startActivity(intent);
                return;
            }
            default: {
                // Here host must be a View rather than an activity, and the child to show is
                // looked up inside it.
                View host5 = (View) this.host;
                int i = UserInfoFragment.DEFAULT_VALUE;
                host5.findViewById(2131231119).setVisibility(0);
                return;
            }
        }
    }
}
