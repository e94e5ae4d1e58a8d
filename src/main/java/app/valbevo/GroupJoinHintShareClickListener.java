/*
 * Routes clicks from the family, main, play, share and user info screens through one listener,
 * choosing the branch by kind. Kind 0 checks a typed group id. Kind 1 and the default branch close
 * a fragment. Kind 2 toggles the play screen's hint-image panel behind a membership check, and
 * kind 3 downloads the shared image. Exceptions in kinds 2 and 3 are logged and swallowed, so they
 * never leave onClick.
 */
package app.valbevo;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoBaseFragment;
import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.ValbeVoPlayActivity;
import com.bralavan.funtouch.ValbeVoShareActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

/**
 * Click handler dispatched by kind. The owner must be the type that kind's branch casts to.
 */
public final class GroupJoinHintShareClickListener implements View.OnClickListener {
    /**
     * Selects the branch. Any value outside 0 to 3 falls to the default branch.
     */
    public final int kind;
    /**
     * The screen object for the chosen branch, cast without a check.
     */
    public final Object owner;

    public GroupJoinHintShareClickListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The EditText is looked up again on every click, so its current text is what gets
                // checked.
                ValbeVoFamilyActivity familyActivity = (ValbeVoFamilyActivity) this.owner;
                // The group id is trimmed before checking, so surrounding whitespace is ignored.
                familyActivity.checkGroupId(((EditText) familyActivity.findViewById(2131231319)).getText().toString().trim());
                return;
            }
            case 1: {
                // The main fragment closes through ValbeVoBaseFragment.finish.
                ValbeVoBaseFragment fragment = (ValbeVoMainFragment) this.owner;
                fragment.finish();
                return;
            }
            case 2: {
                ValbeVoPlayActivity valbeVoPlayActivity = (ValbeVoPlayActivity) this.owner;
                ValbeVoPlayActivity instance = ValbeVoPlayActivity.instance;
                valbeVoPlayActivity.getClass();
                try {
                    // When ValbeVoApi.debugLog is false, the click only speaks the membership
                    // prompt and starts the pay flow.
                    if (!ValbeVoApi.debugLog) {
                        TtsPlayer.speak(valbeVoPlayActivity.getApplicationContext(), "你还不是乌柠画语会员，无法查看提示图，请先开通会员！");
                        ValbeVoApi.enterPay(new PayDataCallback(valbeVoPlayActivity));
                    } else if (8 != valbeVoPlayActivity.answerPanel.getVisibility() || valbeVoPlayActivity.currentWord == null) {
                        valbeVoPlayActivity.answerPanel.setVisibility(8);
                    } else {
                        // Otherwise the panel opens only if the word has at least one prompt
                        // image. The first image is loaded into emojiButton, and a load error is
                        // logged but the panel still opens.
                        if (!valbeVoPlayActivity.currentWord.promptImage.isEmpty() && ValbeVoApi.debugLog) {
                            try {
                                com.bumptech.glide.Glide.with(valbeVoPlayActivity).load(valbeVoPlayActivity.currentWord.promptImage.get(0)).into(valbeVoPlayActivity.emojiButton);
                            } catch (Exception e) {
                                Log.e("MyValbeVoPlayActivity", e.toString());
                            }
                            // 0 is View.VISIBLE. With an empty promptImage list this line is
                            // skipped and the panel stays hidden.
                            valbeVoPlayActivity.answerPanel.setVisibility(0);
                        }
                    }
                    return;
                } catch (Exception e) {
                    // Any exception from the checks above, for example a null field reached
                    // through currentWord, is logged under the play screen's tag and the click
                    // ends.
                    Log.e("MyValbeVoPlayActivity", e.toString());
                    return;
                }
            }
            case 3: {
                ValbeVoShareActivity valbeVoShareActivity = (ValbeVoShareActivity) this.owner;
                valbeVoShareActivity.getClass();
                try {
                    // extraTitle holds the "image" value from the share response, so it is "" if
                    // that key was absent.
                    valbeVoShareActivity.downloadUrl(valbeVoShareActivity, valbeVoShareActivity.extraTitle);
                    return;
                } catch (Exception e) {
                    // A failure in downloadUrl is only logged.
                    Log.e("ValbeVoShareActivity", e.toString());
                    return;
                }
            }
            // Any other kind closes the user info fragment.
            default: {
                // This cast sits outside any try, so a wrong owner type throws ClassCastException
                // out of onClick.
                ValbeVoBaseFragment userInfoFragment = (UserInfoFragment) this.owner;
                userInfoFragment.finish();
                return;
            }
        }
    }
}
