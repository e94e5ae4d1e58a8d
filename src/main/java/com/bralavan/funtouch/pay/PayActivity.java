/*
 * Hosts the pay screen by placing a PayFragment in the main container and handing it the
 * activity's handlers.
 */
package com.bralavan.funtouch.pay;

import android.os.Bundle;

import com.bralavan.funtouch.ValbeVoBaseActivity;
import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.pay.ui.pay.PayFragment;

public class PayActivity extends ValbeVoBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralavan.funtouch.R.layout.activity_pay);
        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and replacing again would swap in a new instance; handlers are set before the
        // commit so the fragment has them once its lifecycle starts.
        if (savedInstanceState == null) {
            ValbeVoBaseFragment payFragment = PayFragment.newInstance();
            payFragment.setMainHandler(mainHandler);
            payFragment.setUiHandler(uiHandler);
            // The container is the one whose fragment gets uiHandler's messages; commitNow applies
            // the transaction at once.
            getSupportFragmentManager().beginTransaction().replace(com.bralavan.funtouch.R.id.main, payFragment)
                    .commitNow();
        }
    }
}
