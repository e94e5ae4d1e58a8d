/*
 * Runs only when the fragment's countdown is zero or below: it then posts an animation task for
 * the stored button to the fragment's UI handler, and while a countdown runs, clicks do nothing.
 */
package app.valbevo;

import android.view.View;

import com.bralavan.funtouch.ValbeVoMainFragment;

public final class MainStartClickListener implements View.OnClickListener {
    public final ValbeVoMainFragment fragment;
    public final View view;

    public MainStartClickListener(ValbeVoMainFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        ValbeVoMainFragment valbeVoMainFragment = this.fragment;
        View button = this.view;
        if (valbeVoMainFragment.countdownSeconds <= 0) {
            valbeVoMainFragment.uiHandler.post(new ViewAnimTask(1, button));
        }
    }
}
