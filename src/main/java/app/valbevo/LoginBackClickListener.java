/*
 * Closes the given Activity when kind is 0. Any Activity subclass works as the target, and other
 * kinds ignore the click.
 */
package app.valbevo;

import android.app.Activity;
import android.view.View;

/** Back buttons chosen by kind. 0: the login screen closes. */
public final class LoginBackClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public LoginBackClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ((Activity) this.target).finish();
                return;
        }
    }
}
