/*
 * Login screen: onCreate binds the phone and code inputs, countdown text and agreement box, posts
 * a prompt task, and wires four buttons to listener objects. UI code 1 starts a 60-second code
 * countdown, and code 2 shows a success toast. restoreDeviceId marks the connection as made and
 * closes the screen.
 */
package com.bralavan.funtouch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.valbevo.ValbeVoNavClickListener;
import app.valbevo.LoginClickListener;
import app.valbevo.ValbeVoMenuClickListener;
import app.valbevo.LoginBackClickListener;
import app.valbevo.LoginCountdownRunnable;

import app.websocket.ValbeVoApi;

public class ValbeVoLoginActivity extends ValbeVoBaseActivity {
    public final static int defaultCode = 0x0;
    public final static int VERSION = 0;
    public boolean isAgreed = false;
    /**
     * This is set to 60 when UI code 1 arrives.
     */
    public int countdownSeconds = 0;
    public Dialog dialog;
    public EditText phoneInput, codeInput;
    public TextView countdownText;
    public CheckBox agreementCheckBox;

    @SuppressLint("MissingInflatedId")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw_guess_family_login);

        this.phoneInput = findViewById(R.id.et_phone);
        this.codeInput = findViewById(R.id.et_code);
        this.countdownText = findViewById(R.id.tv_countdown);
        this.agreementCheckBox = findViewById(R.id.cb_agreement);

        mainHandler.post(new app.valbevo.LoginPromptSharePopTasks(this, 1));

        // The touch listener returns false, so the click listener set next still fires.
        clickStatusChange(findViewById(R.id.back));
        findViewById(R.id.back).setOnClickListener(new ValbeVoNavClickListener(this, 0));

        findViewById(R.id.iv_get_code).setOnClickListener(new LoginClickListener(this, 0));

        findViewById(R.id.iv_login).setOnClickListener(new ValbeVoMenuClickListener(this, 0));

        LoginBackClickListener backClickListener = new LoginBackClickListener(this, 0);
        findViewById(R.id.tv_back).setOnClickListener(backClickListener);

    }

    @Override
    public final void onUiMessage(@NonNull Message msg) {
        super.onUiMessage(msg);
        // Codes other than 1 and 2 get only what the superclass does.
        switch (msg.what) {
            case 1:
                Toast.makeText(this, "验证码已发送", Toast.LENGTH_LONG).show();
                countdownSeconds = 60;
                // The first countdown step runs 1000 ms later; INVISIBLE keeps the hidden button's
                // layout space.
                mainHandler.postDelayed(new LoginCountdownRunnable(this, 0), 1000);
                findViewById(R.id.iv_get_code).setVisibility(View.INVISIBLE);
                countdownText.setVisibility(View.VISIBLE);
                break;
            case 2:
                Toast.makeText(this, "登录成功", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    public final void restoreDeviceId() {
        // The superclass step runs first, then the connected flag is set before the activity
        // finishes.
        super.restoreDeviceId();
        ValbeVoApi.connected = true;
        finish();
    }

}
