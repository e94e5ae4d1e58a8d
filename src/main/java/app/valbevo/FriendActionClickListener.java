/*
 * Handles the main screen's family button. Where the click leads depends on the login state held
 * in ValbeVoApi.userId. Only kind 0 has a branch, so any other kind ignores the click.
 */
package app.valbevo;

import android.content.Intent;
import android.view.View;

import com.bralavan.funtouch.ValbeVoFamilyActivity;
import com.bralavan.funtouch.ValbeVoLoginActivity;
import com.bralavan.funtouch.ValbeVoMainFragment;

import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

/**
 * Click actions chosen by kind (first the kind, then the owner, then a view). 0: the main
 * screen's family button opens the family screen, or first the family login screen.
 */
public final class FriendActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final View rootView;

    public FriendActionClickListener(int kind, Object owner, View rootView) {
        this.kind = kind;
        this.owner = owner;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ValbeVoMainFragment fragment = (ValbeVoMainFragment) this.owner;
                // With an empty userId the login prompt is spoken and ValbeVoLoginActivity opens.
                // The family screen does not open, so the user must tap again after logging in.
                if (ValbeVoApi.userId.isEmpty()) {
                    TtsPlayer.speak(fragment.getApplicationContext(), "请先完成登录！");
                    fragment.startActivity(new Intent(fragment.requireActivity(), ValbeVoLoginActivity.class));
                    return;
                }
                fragment.startActivity(new Intent(fragment.requireActivity(), ValbeVoFamilyActivity.class));
                return;
            }
        }
    }
}
