/*
 * Helpers shared by several screen tests. start() starts a GameServer and resets the static
 * ValbeVoApi identity and client fields, so every test begins as the same user. waitForRequest
 * polls the server's request log. Because those fields are static, a test's changes to them last
 * until the next start().
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;

import app.voice.OnlineTtsEngine;
import app.websocket.ValbeVoApi;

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
        // Version 3 is the default for these tests; a test that sets 0 reaches the member pay
        // path.
        ValbeVoApi.protocolVersion = 3;
        return server;
    }

    /** Waits for the count-th request of event. */
    public static void waitForRequest(GameServer server, String event, int count) throws InterruptedException {
        // Uses at least count rather than exactly, so requests that arrive later don't make the
        // wait miss its moment.
        waitFor(() -> server.requests(event).size() >= count);
    }
}
