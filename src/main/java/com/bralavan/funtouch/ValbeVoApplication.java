/*
 * Runs once per process start and fills static fields of ValbeVoApi that later requests read, so
 * onCreate must finish before any request is built. Those values come from the package manager,
 * Build, string resources and the private preferences file named after the package. It then links
 * the speech objects: player to engine, engine to recognizer, and the player back to this
 * application. The static objectMapper, exitHook and hasInitialized fields are shared with the
 * rest of the app.
 */
package com.bralavan.funtouch;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.util.function.IntConsumer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule;

import app.valbevo.AppLifecycleCallbacks;
import app.valbevo.UiTaskRunnable;
import app.voice.AliyunAsrClient;
import app.voice.OnlineTtsEngine;
import app.voice.TtsPlayer;
import app.websocket.ValbeVoApi;
import app.websocket.ValbeVoHttpClient;

/**
 * The application: sets the request values that every call sends, restores the saved login,
 * joins the speech player to its engine and watches the activities (AppLifecycleCallbacks).
 */
public class ValbeVoApplication extends Application {
    /** Set after a payment; the main screen's next Exit intent only clears it. */
    public static boolean hasInitialized;

    /** Jackson, reading org.json objects too and ignoring unknown fields. */
    public static ObjectMapper objectMapper = new ObjectMapper()
            .registerModule(new JsonOrgModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Ends the process; tests replace it so that the exit paths can run inside the test JVM. */
    public static IntConsumer exitHook = System::exit;

    /** System.exit through exitHook. */
    public static void exit(int status) {
        exitHook.accept(status);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        ValbeVoApi.packageName = getPackageName();
        // A failed lookup is only logged and leaves ValbeVoApi.appVersion at its previous value.
        try {
            ValbeVoApi.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("ValbeVoApplication", e.toString());
        }
        ValbeVoApi.deviceType = Build.MODEL;
        ValbeVoApi.platform = "android";
        ValbeVoApi.skillName = getString(R.string.app_name);
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // Absent keys read as empty strings, so an app with no saved login starts with an empty
        // user id and token.
        ValbeVoApi.userId = sp.getString("sUserId", "");
        ValbeVoApi.accessToken = sp.getString("token", "");
        ValbeVoApi.deviceId = sp.getString("deviceId", "");
        ValbeVoApi.deviceUnionId = sp.getString("deviceUnionId", "");
        TtsPlayer player = TtsPlayer.getInstance();
        player.engine = OnlineTtsEngine.getInstance(this);
        OnlineTtsEngine.getInstance(this).recognizer = new AliyunAsrClient(this);
        // The player keeps a reference to this application, which lives as long as the process.
        player.appState = this;
        // Images go through the same client as every other request, so the setting reaches them.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(ValbeVoHttpClient.newClient()));
    }

    /** Refreshes the saved login token (RefreshToken). */
    public void fetchToken() {
        // run() is called directly, not through a Thread or an executor, so its body executes on
        // the calling thread before fetchToken returns.
        new UiTaskRunnable(this, 0).run();
    }
}
