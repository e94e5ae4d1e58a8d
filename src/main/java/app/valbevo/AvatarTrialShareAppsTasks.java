/*
 * A posted task whose target type depends on kind: 1 a main fragment, 2 the play activity, 3 the
 * share activity, and a wrong pairing throws ClassCastException. Case 2 zeroes delaySeconds, stops
 * both voice directions and then marks streamsPlaying false. Case 3 rebuilds the share_apps
 * container from jsonArray each time it runs.
 */
package app.valbevo;

import com.bralavan.funtouch.avatar.ValbeVoSetAvatarFragment;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.ValbeVoShareActivity;
import com.bralavan.funtouch.R;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.valbevo.ShareAppClickListener;

import org.json.JSONObject;

/**
 * Tasks chosen by kind. 2: the free voice trial of a non-member on the play screen is over, so
 * the mic and the remote voices stop. 3: the share screen lists the apps of its data, each opening
 * its market page.
 */
public final class AvatarTrialShareAppsTasks implements Runnable {
    public final Object target;
    public final int kind;

    public AvatarTrialShareAppsTasks(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                // The main screen's voice "avatar / name" opens the avatar picker.
                ((ValbeVoMainFragment) this.target).switchFragment(new ValbeVoSetAvatarFragment());
                return;
            case 2: {
                ValbeVoPlayActivity activity = (ValbeVoPlayActivity) this.target;
                activity.delaySeconds = 0;
                activity.stopPublishing();
                activity.stopRemoteStreams();
                activity.streamsPlaying = false;
                return;
            }
            case 3: {
                ValbeVoShareActivity activity = (ValbeVoShareActivity) this.target;
                ViewGroup list = activity.findViewById(R.id.share_apps);
                // Cleared first, so a second run does not duplicate the rows.
                list.removeAllViews();
                for (int i = 0; i < activity.jsonArray.length(); i++) {
                    JSONObject skill = activity.jsonArray.optJSONObject(i);
                    TextView item = new TextView(activity);
                    // The label falls back from name to package, and an entry that is not an
                    // object still gets an empty row, so row indexes stay aligned with jsonArray.
                    item.setText(skill == null ? "" : skill.optString("name", skill.optString("package")));
                    item.setGravity(Gravity.CENTER);
                    // Padding is in pixels, 24 on every side.
                    item.setPadding(24, 24, 24, 24);
                    // Each row's listener gets its own index i, which links row i to entry i of
                    // jsonArray.
                    item.setOnClickListener(new ShareAppClickListener(activity, i));
                    list.addView(item);
                }
                return;
            }
        }
    }
}
