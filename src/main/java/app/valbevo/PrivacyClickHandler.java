/*
 * Handles a click according to kind, and only kind 0 acts; any other kind leaves the click without
 * effect. For kind 0, owner must be the main fragment and rootView must hold llAgreement, or the
 * cast or lookup fails.
 */
package app.valbevo;

import android.content.Context;
import android.view.View;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoMainFragment;

import app.websocket.ValbeVoApi;

/**
 * Click actions chosen by kind (first the kind, then the owner, then the root view). 0: the
 * privacy panel's agree button saves agreePrivacy, so the panel stays hidden on later starts, and
 * hides it.
 */
public final class PrivacyClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final View rootView;

    public PrivacyClickHandler(int kind, Object owner, View rootView) {
        this.kind = kind;
        this.owner = owner;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ValbeVoMainFragment fragment = (ValbeVoMainFragment) this.owner;
                Context context = fragment.requireContext();
                // The preference file is named after the app's package. apply() writes to disk in
                // the background, so a crash right after may lose the flag.
                context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                        .putBoolean("agreePrivacy", true).apply();
                // The stored preference covers later starts, while this static flag covers the
                // process that is already running.
                ValbeVoApi.enabled = true;
                // INVISIBLE hides the panel but keeps its layout space, so the views around it do
                // not move.
                this.rootView.findViewById(R.id.llAgreement).setVisibility(View.INVISIBLE);
                return;
            }
        }
    }
}
