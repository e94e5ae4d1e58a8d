/*
 * Runs as a single Robolectric test in a 960x600 landscape mdpi configuration with native
 * graphics, so drawing the decor view gives real pixels. The first screen counts as ready once the
 * RedDotTip request reaches the server, and the server is stopped in finally whatever happens.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.SdkTests;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.GameServer;
import standin.device.AssistantHost;

/**
 * The README start command (not a test of the suite): starts the stand-in servers and the device
 * assistant, then the app from its launcher intent under Robolectric as the host does, idles it,
 * writes a screenshot of the first screen to target/start-screen.png and hands device speech to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        GameServer server = GameServer.start();
        SdkTests.host();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            ValbeVoMainActivity activity = Robolectric.buildActivity(ValbeVoMainActivity.class, launcher).setup().get();
            long end = System.currentTimeMillis() + 10000;
            // Polls every 50 ms and idles the main looper between polls. After ten seconds the
            // loop ends whether or not RedDotTip has arrived, and no failure is raised.
            while (server.last("RedDotTip") == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // A short extra wait and idle let work posted after that request run before the
            // capture.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes its size from the decor view, which setup() has already laid out.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File(System.getProperty("user.dir"), "target/start-screen.png");
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Start screen: " + file.getAbsolutePath());
            // A bundle with id 10002 and the phrase is handed to the app through the assistant
            // host's asr channel. The friend screen must be the next activity started.
            Bundle heard = new Bundle();
            heard.putInt("id", 10002);
            heard.putString("data", "找好友");
            AssistantHost.asr().toClient(heard);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ValbeVoFriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            System.out.println("Device speech \"找好友\" opened the friend screen");
        } finally {
            server.stop();
        }
    }
}
