/*
 * Gives each test a fresh GameServer, resets the static ValbeVoApi fields and the initialized
 * flag, and replaces the application's exit hook with a list that records exit codes. Tests then
 * launch ValbeVoMainActivity from the package manager's launch intent, optionally after seeding a
 * logged-in user in MainEvents and the preferences. The looper helpers let the tests move both the
 * main looper's clock and the wall clock. Posted UI work runs inside the test, and replies from
 * server threads are awaited by polling.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.websocket.ValbeVoApi;
import standin.GameServer;
import standin.MainEvents;

/** Starts the stand-in server and the launcher as the host does; exits are recorded, not run. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTestBase {
    protected GameServer server;
    /**
     * Collects every code passed to the exit hook, so tests assert on its size.
     */
    protected final List<Integer> exits = new ArrayList<>();
    protected ActivityController<ValbeVoMainActivity> controller;
    protected ValbeVoMainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        // Static fields outlive a single test, so the hook and every ValbeVoApi field read by the
        // tests are reset before each one.
        ValbeVoApplication.exitHook = exits::add;
        ValbeVoApi.userId = "";
        ValbeVoApi.accessToken = "";
        ValbeVoApi.accountId = "";
        ValbeVoApi.appName = "";
        ValbeVoApi.region = "";
        ValbeVoApi.channel = "";
        ValbeVoApi.debugLog = false;
        ValbeVoApi.protocolVersion = 0;
        ValbeVoApi.enabled = false;
        ValbeVoApi.connected = false;
        ValbeVoApplication.hasInitialized = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher, started from the package manager's launch intent. */
    protected ValbeVoMainActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start and resume; idle then runs whatever those
        // steps posted.
        controller = Robolectric.buildActivity(ValbeVoMainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** The launcher with a logged-in user whose profile (nickname, avatar) is set. */
    protected ValbeVoMainActivity launchLoggedIn(String nickname, String avatar, int freeTimes) {
        // The user for this fixed phone is changed before launch, so GetUserInfo answers with
        // these values.
        MainEvents.User user = MainEvents.current().user("13800000000");
        user.nickname = nickname;
        user.avatar = avatar;
        user.freeTimes = freeTimes;
        // The id, token and privacy answer are saved so that the activity starts logged in with
        // the panel hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.bralavan.funtouch", 0).edit()
                .putString("sUserId", user.userId).putString("token", user.token).putBoolean("agreePrivacy", true).commit();
        ValbeVoApi.userId = user.userId;
        ValbeVoApi.accessToken = user.token;
        launch();
        // Returns once GetUserInfo has reached the server; its reply may still be on the way.
        waitFor(() -> server.last("GetUserInfo") != null);
        return activity;
    }

    protected ValbeVoMainFragment fragment() {
        return (ValbeVoMainFragment) activity.findValbeVoFragment();
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
        // Idling after the click runs the work the click posted, so the next assert sees its
        // result.
        idle();
    }

    /** Lets seconds pass on the main looper, one at a time so that reposted ticks run too. */
    protected static void passSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // For example, passSeconds(61) makes 61 calls of one second each.
            shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits (up to 10 s) for other threads until condition holds, letting the main looper's clock
     * run 50 ms a step.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round moves the looper clock 50 ms, checks the condition, then sleeps 20 ms of
            // real time so other threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails with "timed out" once 10 s of wall-clock time have passed without the
            // condition holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The class of the next activity started from activity, or null. */
    protected Class<?> nextStarted() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, Object.class for an intent with no component, and
        // the named class otherwise.
        return intent == null ? null : intent.getComponent() == null ? Object.class : classOf(intent);
    }

    /** The text of the QR code that an image view shows (read under native graphics). */
    public static String qrText(android.widget.ImageView view) throws Exception {
        // Expects a BitmapDrawable; the pixels are copied out as ints and decoded by ZXing, whose
        // decode throws when no code is found.
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    protected static Class<?> classOf(Intent intent) {
        try {
            // A class name that cannot be loaded fails the test with an AssertionError.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
