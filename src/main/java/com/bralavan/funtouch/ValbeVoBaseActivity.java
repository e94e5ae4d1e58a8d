/*
 * Base activity that every screen builds on: it keeps one fragment in the R.id.main container and
 * feeds it in three ways. Messages posted to uiHandler, recognised voice queries from the speech
 * client and showMessageDialog chat lines all reach that fragment through findValbeVoFragment, on
 * the main thread. The main handler, UI handler and ASR dialog reach each fragment either through
 * showFragment or, for fragments restored after recreation, through the attach listener set in
 * onCreate. Login state lives in private SharedPreferences named after the package, and
 * restoreDeviceId copies it into ValbeVoApi's static fields.
 */
package com.bralavan.funtouch;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.ailabs.genie.assistant.sdk.asr.ASRClient;
import com.alibaba.ailabs.genie.assistant.sdk.asr.OnNluResultListener;
import com.bralavan.funtouch.bean.DialogMsg;

import app.dialog.AsrDialog;
import common.PermissionDialog;
import app.valbevo.CountdownRunnable;
import app.voice.SoundPlayer;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;

/**
 * Base of every screen. It owns the main handler, the UI handler (whose messages go to
 * onUiMessage and from there to the fragment in the container R.id.main) and the ASR dialog, and
 * hands all three to each fragment it shows or that the fragment manager restores.
 */
public class ValbeVoBaseActivity extends AppCompatActivity {
    private static final String TAG = "ValbeVoBaseActivity";

    /**
     * Runs Runnables on the main thread; showFragment and the voice listener use it to move work
     * there from other threads.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both handlers use the main looper; this one differs only in sending its messages through
     * onUiMessage, which subclasses may override.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            onUiMessage(msg);
        }
    };
    public AsrDialog asrDialog;
    public PermissionDialog permissionDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fragments restored by super.onCreate get the handlers as they attach.
        getSupportFragmentManager().addFragmentOnAttachListener((fm, fragment) -> {
            if (fragment instanceof ValbeVoBaseFragment) {
                ((ValbeVoBaseFragment) fragment).setMainHandler(mainHandler).setUiHandler(uiHandler).setAsrDialog(asrDialog);
            }
        });
        // Assigned before super.onCreate because the attach listener reads this field when a
        // restored fragment attaches; created later, those fragments would get null.
        asrDialog = new AsrDialog(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Messages sent to uiHandler; the default hands them to the fragment in the container, once
     * pending transactions are done, so that a screen pushed by the message before is the one.
     * An answer may still come after the screen is gone; its fragment manager then runs nothing.
     */
    public void onUiMessage(@NonNull Message msg) {
        if (!isDestroyed()) {
            getSupportFragmentManager().executePendingTransactions();
        }
        ValbeVoBaseFragment fragment = findValbeVoFragment();
        // A message that arrives while the container is empty or holds another kind of fragment is
        // dropped.
        if (fragment != null) {
            fragment.onUiMessage(msg);
        }
    }

    /** The fragment in the container, or null. */
    public ValbeVoBaseFragment findValbeVoFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main);
        // Also null when the container holds a fragment that is not a ValbeVoBaseFragment.
        return fragment instanceof ValbeVoBaseFragment ? (ValbeVoBaseFragment) fragment : null;
    }

    /**
     * Puts fragment into the container with the handlers; callable from any thread. On the main
     * thread it commits at once, so a fragment shown in onCreate is in the container by onResume.
     */
    public void showFragment(ValbeVoBaseFragment fragment) {
        Runnable show = () -> {
            // The handlers are set before the transaction, so the fragment has them when it
            // attaches; the attach listener from onCreate then sets the same values again.
            fragment.setMainHandler(mainHandler).setUiHandler(uiHandler).setAsrDialog(asrDialog);
            // commitAllowingStateLoss lets a call that lands after onSaveInstanceState go through
            // instead of throwing; the cost is that this replacement can be missing if the
            // activity is later restored from saved state.
            getSupportFragmentManager().beginTransaction().replace(R.id.main, fragment).commitAllowingStateLoss();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            // Off the main thread the transaction is posted, so the caller returns before the
            // fragment is in the container.
            mainHandler.post(show);
        }
    }

    /** Dims view while pressed and plays the click sound on release; its click listener still fires. */
    public void clickStatusChange(View view) {
        view.setOnTouchListener((v, event) -> {
            try {
                // Both cases post Runnables; a posted Runnable is run directly by the handler and
                // never reaches onUiMessage.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    uiHandler.post(new app.valbevo.PressedLookPayStatusTasks(view, 1));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    uiHandler.post(new CountdownRunnable(view, 0));
                    SoundPlayer.playUrl(this, "https://cdn.drawgame.example/audio/8069d529-2409-45e9-a5a3-642a068a0c60.mp3");
                }
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return false;
        });
    }

    /** Unless the microphone is granted, explains why it is needed and then asks for it. */
    public void requestAudioPermission() {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                && (permissionDialog == null || !permissionDialog.isShowing())) {
            permissionDialog = new PermissionDialog(this, () -> ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO}, 1));
            permissionDialog.show();
        }
    }

    /** Speaks text and shows it as a chat line from name (uiHandler what 10); any thread. */
    public void showMessageDialog(String name, String text) {
        // TtsPlayer.speak is called on the caller's thread before the message is queued, while the
        // chat line appears only when the main looper handles the message.
        TtsPlayer.speak(getApplicationContext(), text);
        DialogMsg dialogMsg = new DialogMsg();
        dialogMsg.name = name;
        dialogMsg.message = text;
        Message msg = new Message();
        msg.what = 10;
        msg.obj = dialogMsg;
        // The message goes through onUiMessage, so it reaches whichever fragment is in the
        // container when it is handled, and is dropped if there is none.
        uiHandler.sendMessage(msg);
    }

    /** Whether a voice query goes on to the fragment; screens override it for their own words. */
    public boolean shouldProcessNlu(String query) {
        // Returning true passes every query on; an override that returns false for a query keeps
        // it from the fragment entirely.
        return true;
    }

    /** The voice entry: a recognised query goes to the fragment's onNLUQuery if allowed. */
    public void onNluQuery(String query) {
        if (shouldProcessNlu(query)) {
            ValbeVoBaseFragment fragment = findValbeVoFragment();
            if (fragment != null) {
                fragment.onNLUQuery(query);
            }
        }
    }

    /** The device assistant's speech client while this screen is in front (ASRClient holds its listener weakly). */
    private ASRClient asrClient;
    /**
     * Each non-null result goes to onNluQuery through the main handler, so the fragment sees voice
     * queries on the main thread whatever thread delivered them; null results are ignored.
     */
    private final OnNluResultListener nluResultListener = data -> {
        if (data != null) {
            mainHandler.post(() -> onNluQuery(data));
        }
        return null;
    };

    /** Registers with the device's speech recognition; what it recognises comes to onNluQuery. */
    @Override
    protected void onResume() {
        super.onResume();
        // A new client is made on each resume after the previous one was released in onPause, so
        // this activity never keeps two registered at once.
        asrClient = new ASRClient(this).setActivity(this).setOnNluResultListener(nluResultListener);
        asrClient.init(getApplicationContext(), false);
    }

    @Override
    protected void onPause() {
        // Undoes the registration from onResume; the lifecycle always runs onResume before
        // onPause, so asrClient is set here.
        asrClient.release();
        super.onPause();
    }

    /** After login: reloads the saved user and device ids and token. */
    public void restoreDeviceId() {
        SharedPreferences sp = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Each key falls back to the value already in ValbeVoApi, so a key that was never saved
        // leaves the current static untouched instead of clearing it.
        ValbeVoApi.userId = sp.getString("sUserId", ValbeVoApi.userId);
        ValbeVoApi.accessToken = sp.getString("token", ValbeVoApi.accessToken);
        ValbeVoApi.deviceId = sp.getString("deviceId", ValbeVoApi.deviceId);
        ValbeVoApi.deviceUnionId = sp.getString("deviceUnionId", ValbeVoApi.deviceUnionId);
    }

    /** Saves the logged-in user and token, then runs the after-login hook. */
    public void onLoginSuccess(String userId, String token) {
        // commit writes synchronously on the calling thread before restoreDeviceId runs;
        // DeviceIdLoginCallback calls this from OkHttp's callback thread, so the write does not
        // block the main thread there.
        getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("sUserId", userId)
                .putString("token", token)
                .putLong("timestamp", System.currentTimeMillis())
                .commit();
        // Copies the user and token just written into ValbeVoApi, together with any saved device
        // ids.
        restoreDeviceId();
    }

    /** Called on every game-socket connect ack. */
    public void onSocketConnected() {
        // A hook: the base only logs ValbeVoApi.clientId, and subclasses override it to act on
        // each connect.
        Log.d(TAG, "onSocketConnected: " + ValbeVoApi.clientId);
    }
}
