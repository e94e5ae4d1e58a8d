/*
 * Tests ValbeVoShareActivity against the GameServer. The ShareLink answer fills the share text,
 * the poster title and a QR image, and clicking the one app entry opens its market page. open()
 * destroys any earlier screen before building a new one and tearDown destroys the last one, so
 * every test must leave controller set. The failure test counts onError log lines, and the image
 * tests follow the chooser intent to the cached file shared through the FileProvider.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;
import standin.ShareEvents;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {
    private GameServer server;
    private ActivityController<ValbeVoShareActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private ValbeVoShareActivity open() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(ValbeVoShareActivity.class).setup();
        ValbeVoShareActivity activity = controller.get();
        // The screen counts as ready only once share_apps holds exactly one child.
        MainTestBase.waitFor(() -> ((ViewGroup) activity.findViewById(R.id.share_apps)).getChildCount() == 1);
        return activity;
    }

    @Test
    public void shareLinkFillsTheScreenAndAnAppOpensItsMarketPage() throws Exception {
        ValbeVoShareActivity activity = open();
        assertEquals("我在玩乌柠画语，快来和我一起画画猜猜吧！", ((TextView) activity.findViewById(R.id.share_text)).getText().toString());
        assertTrue(activity.extraTitle.endsWith("/share/poster-1.png"));
        ImageView code = activity.findViewById(R.id.share_code_image);
        MainTestBase.waitFor(() -> code.getDrawable() != null);
        ((ViewGroup) activity.findViewById(R.id.share_apps)).getChildAt(0).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.bralavan.funtouch"), market.getData());
        // The share code is a QR of the page that the app opens.
        assertEquals(market.getData().toString(), MainTestBase.qrText(code));
    }

    private static long errors() {
        // Counts the lines logged under the activity's tag that start with "onError: ". Each
        // failed load adds one, so the failure test waits for 1 and then 2.
        return ShadowLog.getLogsForTag("ValbeVoShareActivity").stream().filter(log -> log.msg.startsWith("onError: ")).count();
    }

    @Test
    public void aShareLinkThatFailsReachesTheScreensErrorPath() throws Exception {
        // An error status.
        server.on("ShareLink", request -> {
            throw new IllegalStateException("down");
        });
        // Built directly, not through open(), so nothing waits for a share app entry on a load
        // meant to fail.
        controller = Robolectric.buildActivity(ValbeVoShareActivity.class).setup();
        MainTestBase.waitFor(() -> errors() == 1);
        // An answer cut short.
        String setting = System.getProperty("funtouch.server");
        // Port 0 picks a free port. The ten-second accept timeout makes the test fail if the
        // screen never connects, instead of hanging.
        try (ServerSocket socket = new ServerSocket(0)) {
            socket.setSoTimeout(10000);
            // Points the next screen at the raw socket. The earlier screen is destroyed before the
            // new one is built.
            System.setProperty("funtouch.server", "http://127.0.0.1:" + socket.getLocalPort());
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(ValbeVoShareActivity.class).setup();
            try (Socket client = socket.accept()) {
                // The header promises 1000 bytes of body but only "{" follows before output is
                // shut, so the answer arrives cut short.
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n{".getBytes(StandardCharsets.UTF_8));
                client.shutdownOutput();
                while (client.getInputStream().read() != -1) {
                    // the request, read whole before the socket closes
                }
            }
        } finally {
            System.setProperty("funtouch.server", setting);
        }
        MainTestBase.waitFor(() -> errors() == 2);
    }

    @Test
    public void shareText() {
        ValbeVoShareActivity activity = open();
        activity.findViewById(R.id.playBtn).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.shareText, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private File shareImage(ValbeVoShareActivity activity) {
        activity.findViewById(R.id.createBtn).performClick();
        // A one-element array lets the lambda keep the chooser. Other started activities that come
        // before it are skipped.
        Intent[] chooser = new Intent[1];
        MainTestBase.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser[0] = next;
            }
            return chooser[0] != null;
        });
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bralavan.funtouch.provider", uri.getAuthority());
        // The file is rebuilt from the cache directory, the share_image_cache folder and the uri's
        // last path segment.
        return new File(new File(activity.getCacheDir(), "share_image_cache"), uri.getLastPathSegment());
    }

    @Test
    public void eachShareImageIsDownloadedIntoTheCacheAndSharedThroughTheFileProvider() throws Exception {
        File first = shareImage(open());
        assertTrue(first.getName().endsWith(".png"));
        assertTrue(first.length() > 0);

        byte[] poster = Files.readAllBytes(first.toPath());
        // Flipping the last bit makes a poster that differs from the first. The second share must
        // then write a new file holding exactly those bytes, not reuse the cached one.
        poster[poster.length - 1] ^= 1;
        ShareEvents.publishPoster(poster);
        File second = shareImage(open());
        assertTrue(!second.equals(first));
        assertArrayEquals(poster, Files.readAllBytes(second.toPath()));
    }
}
