/*
 * Drives a one-second text countdown on the main fragment. Each run posts a fresh instance of
 * itself through the fragment's mHandler until the counter goes negative. The same class also
 * carries a one-line alpha reset.
 */
package app.valbevo;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.R;

/**
 * Runs one of two actions picked by kind, and target must have the matching type or the cast
 * throws. Kind 0 restores a view's alpha, 1 steps the fragment's resend countdown.
 */
public final class CountdownRunnable implements Runnable {
    /**
     * Any kind other than 0 or 1 does nothing.
     */
    public final int kind;
    public final Object target;

    public CountdownRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ((View) this.target).setAlpha(1.0f);
                return;
            case 1:
                ValbeVoMainFragment valbeVoMainFragment = (ValbeVoMainFragment) this.target;
                int i = ValbeVoMainFragment.DEFAULT_FLAG;
                valbeVoMainFragment.getClass();
                // Exceptions are logged and swallowed, so a failing step does not propagate out of
                // run.
                try {
                    if (!valbeVoMainFragment.isFinish()) {
                        // Worked trace with countdownSeconds = 2: the runs show 2, 1 and 0 one
                        // second apart, each posting the next. The fourth run sees -1, restores
                        // the plain label and icon, and posts nothing, leaving the counter at -2.
                        if (valbeVoMainFragment.countdownSeconds < 0) {
                            valbeVoMainFragment.statusText.setText("发送验证码");
                            valbeVoMainFragment.statusText.setTextColor(Color.parseColor("#1A68B0"));
                            ((ImageView) valbeVoMainFragment.getView().findViewById(R.id.create_room_icon)).setImageDrawable(valbeVoMainFragment.getContext().getDrawable(R.drawable.linkbutton));
                        } else {
                            String str = "发送验证码(" + valbeVoMainFragment.countdownSeconds + "s可重新发送)";
                            valbeVoMainFragment.statusText.setText(str);
                            // The countdown continues only through this post, so the reset branch,
                            // which posts nothing, is what stops it.
                            valbeVoMainFragment.mHandler.postDelayed(new CountdownRunnable(valbeVoMainFragment, 1), 1000L);
                            valbeVoMainFragment.statusText.setTextColor(Color.parseColor("#CECECE"));
                            ((ImageView) valbeVoMainFragment.getView().findViewById(R.id.create_room_icon)).setImageDrawable(valbeVoMainFragment.getContext().getDrawable(R.drawable.linkbutton_disabled));
                        }
                        // Decrements in both branches, including the final reset.
                        valbeVoMainFragment.countdownSeconds--;
                        return;
                    }
                    return;
                } catch (Exception e) {
                    Log.e("ValbeVoMainFragment", e.toString());
                    return;
                }
            default:
                return;
        }
    }
}
