/*
 * Hosts the user screen and ends the login: logout removes what onLoginSuccess saved and blanks
 * the ValbeVoApi fields that the user screen displays.
 */
package com.bralavan.funtouch.userinfo;

import android.content.Context;
import android.os.Bundle;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.R;
import com.bralavan.funtouch.ValbeVoBaseActivity;

/**
 * The user's own screen, opened from the main screen's menu. It hosts UserInfoFragment in
 * R.id.main, where the nickname and avatar screens it opens go too.
 */
public class UserInfoActivity extends ValbeVoBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Only on a first start: after recreation the fragment manager restores the fragment and
        // the base class's attach listener gives it the handlers, so adding another would stack a
        // duplicate.
        if (savedInstanceState == null) {
            UserInfoFragment fragment = new UserInfoFragment();
            fragment.setMainHandler(mainHandler).setUiHandler(uiHandler).setAsrDialog(asrDialog);
            getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commit();
        }
    }

    /** Undoes onLoginSuccess: forgets the saved user and token and the user's profile. */
    public void logout() {
        // Only the keys written by onLoginSuccess are removed; deviceId and deviceUnionId stay
        // saved, so restoreDeviceId after the next login still finds them if present.
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                .remove("sUserId")
                .remove("token")
                .remove("timestamp")
                .commit();
        // With these empty, UserInfoFragment shows the default avatar and a blank expiry line the
        // next time it builds its view.
        ValbeVoApi.userId = "";
        ValbeVoApi.accessToken = "";
        ValbeVoApi.appName = "";
        ValbeVoApi.region = "";
        ValbeVoApi.userAgent = "";
        ValbeVoApi.debugLog = false;
        ValbeVoApi.channel = "";
        ValbeVoApi.protocolVersion = 0;
    }
}
