package com.bralavan.funtouch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.voice.OnlineTtsEngine;
import app.websocket.ValbeVoApi;

import java.util.function.BooleanSupplier;

import standin.GameServer;

/** Shared by the friend, rank, avatar, nickname and user-info tests: server, login, waiting. */
public final class FriendScreensSupport {
    private FriendScreensSupport() {
    }

    /** A fresh stand-in server and a logged-in member-less user with free plays. */
    public static GameServer start() throws Exception {
        GameServer server = GameServer.start();
        // The speech token is kept across tests; the new server knows none of the old ones.
        if (OnlineTtsEngine.instance != null) {
            OnlineTtsEngine.instance.token = null;
        }
        ValbeVoApi.userId = "user-1";
        ValbeVoApi.accessToken = "token-1";
        ValbeVoApi.userAgent = "10001";
        ValbeVoApi.appName = "画手";
        ValbeVoApi.region = "";
        ValbeVoApi.debugLog = false;
        ValbeVoApi.channel = "";
        ValbeVoApi.protocolVersion = 3;
        return server;
    }

    /** Runs the main looper until condition holds (replies come on OkHttp threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the count-th request of event. */
    public static void waitForRequest(GameServer server, String event, int count) throws InterruptedException {
        waitFor(() -> server.requests(event).size() >= count);
    }
}
