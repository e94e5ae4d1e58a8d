/*
 * Runs one UI task chosen by kind, casting target to the type that kind expects; other kinds do
 * nothing. Kind 2 shows a toast and speaks the same prompt, so the prompt also reaches a user who
 * is not looking at the screen. Both kinds touch views, so the task must run on the main thread.
 */
package app.valbevo;

import android.widget.ImageView;
import android.widget.TextView;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoShareActivity;
import com.bumptech.glide.Glide;

import app.valbevo.ShareResponseCallback;
import app.valbevo.ToastUtils;
import app.voice.TtsPlayer;

/**
 * Tasks chosen by kind. 2: the main screen asks the user to tick the privacy agreement first. 3:
 * the share screen shows its data (text, image and code image; target the ShareResponseCallback).
 */
public final class PrivacyPromptShareDataTasks implements Runnable {
    public final Object target;
    public final int kind;

    public PrivacyPromptShareDataTasks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 2: {
                ValbeVoMainFragment fragment = (ValbeVoMainFragment) this.target;
                ToastUtils.showToast(fragment.getContext(), "请先勾选同意《用户隐私协议》");
                TtsPlayer.speak(fragment.getApplicationContext(), "请先勾选同意用户隐私协议");
                return;
            }
            case 3: {
                ValbeVoShareActivity activity = ((ShareResponseCallback) this.target).activity;
                ((TextView) activity.findViewById(R.id.share_text)).setText(activity.shareText);
                // An empty extraTitle skips the load and leaves the image view as the layout drew
                // it. extraTitle serves as the image source here, not as text.
                if (!activity.extraTitle.isEmpty()) {
                    Glide.with(activity.imageView).load(activity.extraTitle).into(activity.imageView);
                }
                // In the same way, the code image loads only when extraSubject is non-empty.
                if (!activity.extraSubject.isEmpty()) {
                    ImageView code = activity.findViewById(R.id.share_code_image);
                    Glide.with(code).load(activity.extraSubject).into(code);
                }
                return;
            }
        }
    }
}
