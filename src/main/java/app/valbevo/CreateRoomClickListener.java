/*
 * Handles two clicks on the main fragment, chosen by kind. Kind 0 asks the fragment to send a
 * verification code; every other kind opens the friend screen once the user has logged in.
 */
package app.valbevo;

import android.content.Intent;
import android.view.View;

import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.ValbeVoMainFragment;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.umeng.analytics.MobclickAgent;

public final class CreateRoomClickListener implements View.OnClickListener {
    public final int kind;
    public final ValbeVoMainFragment fragment;

    public CreateRoomClickListener(ValbeVoMainFragment valbeVoMainFragment, int i) {
        this.kind = i;
        this.fragment = valbeVoMainFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        ValbeVoMainFragment valbeVoMainFragment = this.fragment;
        switch (i) {
            case 0:
                int i2 = ValbeVoMainFragment.DEFAULT_FLAG;
                valbeVoMainFragment.sendVerificationCode();
                return;
            default:
                int i3 = ValbeVoMainFragment.DEFAULT_FLAG;
                valbeVoMainFragment.getClass();
                // An empty userId counts as not logged in: the user hears a spoken login prompt
                // and the fragment refreshes its UI instead of navigating. Otherwise a CreateRoom
                // analytics event is logged before the friend activity starts.
                if (ValbeVoApi.userId.isEmpty()) {
                    TtsPlayer.speak(valbeVoMainFragment.getApplicationContext(), "请先完成登录！");
                    valbeVoMainFragment.refreshUi();
                    return;
                } else {
                    MobclickAgent.onEvent(valbeVoMainFragment.requireActivity(), "CreateRoom");
                    valbeVoMainFragment.startActivity(new Intent(valbeVoMainFragment.requireActivity(), ValbeVoFriendActivity.class));
                    return;
                }
        }
    }
}
