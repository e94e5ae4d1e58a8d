/*
 * Starts an animation on the given view when run. Only kind 1 acts, loading scale_in from the
 * view's own context; any other kind leaves the view untouched.
 */
package app.valbevo;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.bralavan.funtouch.R;

/** View animations chosen by kind (first the kind, then the view). 1: the view pops in. */
public final class ViewAnimTask implements Runnable {
    public final int kind;
    public final View view;

    public ViewAnimTask(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                this.view.startAnimation(AnimationUtils.loadAnimation(this.view.getContext(), R.anim.scale_in));
                return;
        }
    }
}
