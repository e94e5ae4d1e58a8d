/*
 * Three unrelated posted tasks share this class: a spoken login prompt, opening the share screen
 * from the main fragment, and a scale-in animation on a view. The kind picks the branch, the
 * target must be the type it casts to, and unknown kinds do nothing.
 */
package app.valbevo;

import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoLoginActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoShareActivity;

import app.voice.TtsPlayer;

/**
 * Tasks chosen by kind. 1: the login screen's spoken prompt. 2: the main screen's voice "share"
 * opens the share screen. 3: a pressed main-screen button pops (target the View).
 */
public final class LoginPromptSharePopTasks implements Runnable {
    public final Object target;
    public final int kind;

    public LoginPromptSharePopTasks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1: {
                ValbeVoLoginActivity activity = (ValbeVoLoginActivity) this.target;
                TtsPlayer.speak(activity.getApplicationContext(), "请输入手机号和验证码登录");
                return;
            }
            case 2: {
                ValbeVoMainFragment fragment = (ValbeVoMainFragment) this.target;
                // requireActivity throws IllegalStateException if the fragment is detached when
                // the task runs.
                fragment.startActivity(new Intent(fragment.requireActivity(), ValbeVoShareActivity.class));
                return;
            }
            case 3: {
                View view = (View) this.target;
                // The animation is loaded from R.anim.scale_in on each run, using the view's own
                // Context.
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in));
                return;
            }
        }
    }
}
