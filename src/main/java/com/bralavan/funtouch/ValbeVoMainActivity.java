/*
 * Hosts the main fragment and runs the app-wide lifecycle around it. onCreate reads the
 * privacy-agreement preference into ValbeVoApi.enabled and shows ValbeVoMainFragment on a fresh
 * start. It also preloads sound effects on a background thread, prepares looping background music
 * and greets a logged-in user. The activity and fragment share state through static ValbeVoApi
 * fields, chiefly userId, which gates the greeting, the user refresh and the skill launch.
 * onResume refetches the user and on an "alps" device may request a notification permission;
 * onRestart brings the music back. exitApp releases MusicPlayer, SoundPlayer and TTS before
 * finishing the task and calling ValbeVoApplication.exit(0).
 */
package com.bralavan.funtouch;

import app.voice.MusicPlayer;
import app.voice.SoundPlayer;
import app.voice.TtsPlayer;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import common.FriendInviteDialog;

import com.alibaba.ailabs.genie.authservice.api.AuthProtocolParameters;
import com.alibaba.ailabs.genie.authservice.api.IRequestPermissions;
import com.alibaba.genie.waft.gcs.rpc.GenieServiceLoader;

import java.util.ArrayList;

import org.json.JSONObject;

import app.valbevo.AuthResponseListener;
import app.valbevo.MainDataCallback;

import app.websocket.ValbeVoApi;

/**
 * 主页
 */
public class ValbeVoMainActivity extends ValbeVoBaseActivity {

    public FriendInviteDialog skillContext;
    public JSONObject pendingPayload;
    /**
     * Set by onPause and not cleared in this class. Together with permissionRequested, it lets
     * onResume ask for the notification permission only on a resume that follows a pause, and at
     * most once per activity instance.
     */
    public boolean paused = false;
    public boolean permissionRequested = false;
    /**
     * Tracks foreground state. onPause clears it and onRestart sets it. onResume sets it except
     * when no user is logged in on a device whose manufacturer is not "alps".
     */
    public boolean resumed = true;
    /**
     * When true, the next onRestart clears it and refetches the red-dot data; nothing in this
     * class sets it.
     */
    public boolean restartPending = false;

    @Override
    public final void restoreDeviceId() {
        super.restoreDeviceId();
        Log.d("MyValbeVoMainActivity", "afterLogin");
        if (findValbeVoFragment() != null && !ValbeVoApi.userId.isEmpty()) {
            findValbeVoFragment().launchSkill();
        }
    }

    @Override
    public final boolean shouldProcessNlu(String query) {
        if (query.contains("退出")
                || query.contains("关闭")
                || query.contains("结束")) {
            exitApp();
            return false;
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valbevo_main);
        // Must be set before the fragment is shown: ValbeVoMainFragment.initView reads this flag
        // to decide whether to show the agreement panel. It defaults to false until the preference
        // is stored.
        ValbeVoApi.enabled = getSharedPreferences(getPackageName() + "", MODE_PRIVATE).getBoolean("agreePrivacy", false);
        // Only on a fresh start: after a configuration change the fragment manager restores the
        // existing fragment, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(new ValbeVoMainFragment());
        }

        ArrayList<String> urls = new ArrayList<>();
        urls.add("https://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E6%B8%B8%E6%88%8F%E7%BB%93%E7%AE%97.mp3");
        urls.add("https://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%AD%94%E5%AF%B9.mp3");
        urls.add("https://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E7%82%B9%E8%B5%9E.mp3");
        urls.add("https://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E6%89%94%E4%BE%BF%E4%BE%BF.mp3");
        Context applicationContext = getApplicationContext();
        // SoundPlayer is a lazily created static singleton. exitApp releases and nulls it, so it
        // is rebuilt here if the activity is created again.
        if (SoundPlayer.instance == null) {
            SoundPlayer.instance = new SoundPlayer();
        }
        SoundPlayer.instance.playOnLoad = false;
        // Runs the preload of the four sound URLs on its own thread, so the network fetches do not
        // block onCreate.
        new Thread(new app.valbevo.FeedbackClearPreloadTasks(2, urls, applicationContext)).start();
        Context musicContext = getApplicationContext();
        MusicPlayer musicPlayer = MusicPlayer.getInstance();
        // Prepares, but does not start, looping background music at volume 0.4: prepareAsync
        // returns at once. currentUrl plus finished=true are the state onRestart later reads to
        // decide how to resume. Any failure is only logged.
        try {
            musicPlayer.currentUrl = "https://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E8%83%8C%E6%99%AF%E9%9F%B3%E4%B9%90.mp3";
            musicPlayer.finished = true;
            musicPlayer.player.reset();
            musicPlayer.player.setDataSourceUrl(musicContext,
                    "https://dbp-resource.cdn.bcebos.com/YOUR_BOT_ID/%E8%83%8C%E6%99%AF%E9%9F%B3%E4%B9%90.mp3");
            musicPlayer.player.prepareAsync();
            musicPlayer.player.setVolume(0.4F, 0.4F);
            musicPlayer.player.setLooping(true);
        } catch (Exception e) {
            Log.d("Music", "use music player play music failed", e);
        }

        // The greeting and the audio permission request happen only for a logged-in user, meaning
        // a non-empty userId.
        if (!ValbeVoApi.userId.isEmpty()) {
            TtsPlayer.speak(getApplicationContext(), "欢迎来玩乌柠画语！");
            requestAudioPermission();
        }
        // Fetches the red-dot tip data on every create, with this activity handed to
        // MainDataCallback.
        ValbeVoApi.redDotTip(new MainDataCallback(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops and clears the shared music player so playback does not outlive the activity.
        MusicPlayer.stop();
        MusicPlayer.clear();
    }


    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With a non-null intent while hasInitialized is false, an intent carrying the Exit extra
        // shuts the app down. Otherwise, including for a null intent, hasInitialized is reset to
        // false.
        if (intent != null && !ValbeVoApplication.hasInitialized) {
            if (intent.getBooleanExtra("Exit", false)) {
                Log.d("MyValbeVoMainActivity", "onActivityStopped: exit");
                exitApp();
            }
        } else {
            ValbeVoApplication.hasInitialized = false;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Forces a fresh user fetch by clearing userLoaded before getUser, which returns early
        // when that flag is already set. The lookup and cast sit in the try block, so a missing or
        // different fragment is only logged.
        try {
            if (!ValbeVoApi.userId.isEmpty()) {
                ValbeVoMainFragment fragment = (ValbeVoMainFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.main);
                fragment.userLoaded = false;
                fragment.getUser();
            }
        } catch (Exception e) {
            Log.e("MyValbeVoMainActivity", e.toString());
        }
        if (ValbeVoApi.userId.isEmpty() && !Build.MANUFACTURER.equalsIgnoreCase("alps")) {
        } else {
            resumed = true;
        }
        // On an "alps" device after a pause, and only once per instance. It needs a logged-in user
        // and loginPending, which getUser copies from askPermission. It requests the
        // notification-send scope through IRequestPermissions when the loader finds one, then
        // starts the authorization service by explicit package and action. Clearing loginPending
        // and setting permissionRequested makes later resumes skip it.
        if (paused && !permissionRequested && Build.MANUFACTURER.equalsIgnoreCase("alps")) {
            if (ValbeVoApi.loginPending && !ValbeVoApi.userId.isEmpty()) {
                ArrayList<String> scopes = new ArrayList<>();
                scopes.add("alerts:notifications:send");
                IRequestPermissions requestPermissions = GenieServiceLoader.load(IRequestPermissions.class);
                AuthProtocolParameters authProtocolParameters = new AuthProtocolParameters("NATIVE", "YOUR_GENIE_APP_ID", scopes);
                if (requestPermissions != null) {
                    try {
                        requestPermissions.requestPermissions(authProtocolParameters, new AuthResponseListener(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent serviceIntent = new Intent();
                serviceIntent.setPackage("com.alibaba.ailabs.genie.smartapp");
                serviceIntent.setAction("com.alibaba.ailabs.genie.authservice.intent.action.AuthPermissionService");
                startService(serviceIntent);
                ValbeVoApi.loginPending = false;
                permissionRequested = true;
            }
        }
        // Relaunches the skill session on each resume while connected and logged in.
        if (ValbeVoApi.connected && findValbeVoFragment() != null && !ValbeVoApi.userId.isEmpty()) {
            findValbeVoFragment().launchSkill();
        }

    }

    @Override
    public final void onRestart() {
        super.onRestart();
        resumed = true;
        if (restartPending) {
            restartPending = false;
            ValbeVoApi.redDotTip(new MainDataCallback(this));
        }

        // Acts only while the player still holds a URL. When finished is true, the player is reset
        // and re-prepared as a looping source at that URL. Otherwise playUrl is asked to play it.
        // Failures at either level are only logged.
        MusicPlayer musicPlayer = MusicPlayer.getInstance();
        try {
            if (!musicPlayer.currentUrl.isEmpty()) {
                if (musicPlayer.finished) {
                    String url = musicPlayer.currentUrl;
                    MusicPlayer loopPlayer = MusicPlayer.getInstance();
                    try {
                        loopPlayer.currentUrl = url;
                        loopPlayer.finished = true;
                        loopPlayer.player.reset();
                        loopPlayer.player.setDataSourceUrl(this, url);
                        loopPlayer.player.prepareAsync();
                        loopPlayer.player.setLooping(true);
                    } catch (Exception e) {
                        Log.d("Music", "use music player play music failed", e);
                    }
                } else {
                    MusicPlayer.playUrl(this, musicPlayer.currentUrl);
                }
            }
        } catch (Exception e) {
            Log.d("Music", "use music player play music failed", e);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
        resumed = false;
    }

    /**
     * Order of teardown: music is stopped and cleared, then the sound pool is released and the
     * SoundPlayer singleton nulled so onCreate can rebuild it, then TTS is stopped. Finally
     * finishAffinity and finish close the task's activities before the process-level exit.
     */
    public final void exitApp() {
        MusicPlayer.stop();
        MusicPlayer.clear();
        SoundPlayer soundPlayer = SoundPlayer.instance;
        if (soundPlayer != null) {
            SoundPool soundPool = soundPlayer.soundPool;
            if (soundPool != null) {
                soundPool.release();
            }
            SoundPlayer currentPlayer = SoundPlayer.instance;
            currentPlayer.soundPool = null;
            currentPlayer.soundIds = null;
            SoundPlayer.instance = null;
        }
        TtsPlayer.stopAll(getApplicationContext());
        finishAffinity();
        finish();
        ValbeVoApplication.exit(0);

    }
}
