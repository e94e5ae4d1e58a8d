package com.bralavan.funtouch.pay;

import android.os.Bundle;

import com.bralavan.funtouch.ValbeVoBaseActivity;
import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.pay.ui.pay.PayFragment;
import com.google.android.material.R;

public class PayActivity extends ValbeVoBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bralavan.funtouch.R.layout.activity_pay);
        // Only on first creation; after recreation the FragmentManager restores the fragment
        // itself, and adding another would duplicate it.
        if (savedInstanceState == null) {
            ValbeVoBaseFragment payFragment = PayFragment.newInstance();
            payFragment.setMainHandler(mainHandler);
            payFragment.setUiHandler(uiHandler);
            // R here is the Material library's R, so container comes from it; commitNow applies
            // the transaction at once.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, payFragment)
                    .commitNow();
        }
    }
}
