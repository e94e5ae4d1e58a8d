/*
 * Shared base for the play-screen tests. Before each test it starts a fresh GameServer, takes its
 * socket and the PlayEvents that answer game requests, and resets ValbeVoApi's static session
 * fields so that u1 is the local player. The helpers then open ValbeVoPlayActivity, drive a match
 * with matched() and a round with round() by pushing server commands, find the current fragment
 * and its views, and move the Robolectric main looper on. Because ValbeVoApi is static,
 * startServer must run before any screen opens, and stopServer closes the screen's socket before
 * the server stops.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.websocket.ValbeVoApi;
import standin.GameServer;
import standin.GameSocket;
import standin.PlayEvents;

/** The play screen against the stand-in game server and game WebSocket; the local player is u1. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayTestBase {
    protected GameServer server;
    protected GameSocket socket;
    protected PlayEvents events;
    protected ActivityController<ValbeVoPlayActivity> controller;
    protected ValbeVoPlayActivity activity;
    protected boolean teamUp;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        socket = server.socket();
        events = PlayEvents.current();
        // accountId is given this server's socket URL. clientId starts empty so that open() can
        // tell when the connect ack has filled it in.
        ValbeVoApi.accountId = server.socketUrl();
        ValbeVoApi.userId = "u1";
        ValbeVoApi.userAgent = "u1";
        ValbeVoApi.appName = "玩家u1";
        ValbeVoApi.clientId = "";
        ValbeVoApi.gameRoomId = -1;
        ValbeVoApi.debugLog = false;
        ValbeVoApi.retryCount = 0;
        // Each player's nickname is "玩家" plus the id. The tests compare texts such as the waiting
        // nickname against this.
        for (String id : new String[]{"u1", "u2", "u3", "u4"}) {
            standin.MainEvents.current().profile(id).nickname = "玩家" + id;
        }
    }

    @After
    public void stopServer() throws Exception {
        // The screen's socket closes inside this test, so its close task is not posted into the next.
        if (activity != null && activity.webSocketHandler != null && activity.webSocketHandler.client != null) {
            // The close blocks until the socket is shut, and idle() then runs the callbacks it
            // posted to the main looper while this test is still running.
            activity.webSocketHandler.client.closeBlocking();
            idle();
        }
        server.stop();
    }

    /** Opens the play screen with the entry type and waits for the socket's connect ack. */
    protected ValbeVoPlayActivity open(int type, String roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValbeVoPlayActivity.class).putExtra("type", type);
        if (roomId != null) {
            intent.putExtra("roomId", roomId);
        }
        intent.putExtra("isTeamUp", teamUp);
        controller = Robolectric.buildActivity(ValbeVoPlayActivity.class, intent).setup();
        activity = controller.get();
        // Returns only once clientId is no longer the empty value that startServer set.
        waitFor(() -> !ValbeVoApi.clientId.isEmpty());
        return activity;
    }

    /** A random match of u1 with three others (u2..u4), the match made and u1's room returned. */
    protected PlayEvents.Room matched() throws Exception {
        // Entry type 1 with no room id starts a random match.
        open(1, null);
        // The request is kept as it arrives; the room holds u1 once it is answered.
        waitFor(() -> server.last("MatchGame") != null && events.roomOf(server.last("MatchGame")) != null);
        PlayEvents.Room room = events.roomOf(new JSONObject().put("userId", "u1"));
        for (String id : new String[]{"u2", "u3", "u4"}) {
            events.enter(room, id, null);
        }
        // MatchSuccessfully carries the room id and all four users. matchedFull turns true once
        // the screen has handled it, and only then is the room returned.
        push(room, "MatchSuccessfully", new JSONObject().put("gameRoomId", room.id).put("users", events.users(room)));
        waitFor(() -> activity.matchedFull);
        return room;
    }

    /** A matched game whose round is drawn by drawer, with the first word chosen. */
    protected com.bralavan.funtouch.game.ValbeVoGameFragment round(String drawer) throws Exception {
        PlayEvents.Room room = matched();
        events.nextDraw(room, drawer);
        // Waits until the screen knows the drawer before the events make the word choice, so the
        // choice is never handled ahead of the draw.
        waitFor(() -> activity.currentDrawer != null);
        events.choose(room, -1);
        return fragment(com.bralavan.funtouch.game.ValbeVoGameFragment.class);
    }

    protected void push(PlayEvents.Room room, String command, JSONObject params) throws Exception {
        socket.pushCommand(String.valueOf(room.id), command, params);
    }

    /** A push from another player's client, as the socket relays it to this one. */
    protected void relay(JSONObject data) {
        // Sends to this client's id, so it only works after open() has got the connect ack.
        socket.send(ValbeVoApi.clientId, data.toString());
    }

    protected static JSONArray array(Object... values) {
        JSONArray array = new JSONArray();
        for (Object v : values) array.put(v);
        return array;
    }

    @SuppressWarnings("unchecked")
    protected <T extends ValbeVoBaseFragment> T fragment(Class<T> type) {
        // Waits for both the fragment's type and its view, because getView() stays null until the
        // fragment's view is created and the tests read views right after this returns.
        waitFor(() -> type.isInstance(activity.findValbeVoFragment()) && activity.findValbeVoFragment().getView() != null);
        return (T) activity.findValbeVoFragment();
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the paused main-looper clock on one second at a time and runs the tasks due in each
     * step. later(14) means fourteen such steps.
     */
    protected static void later(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

}
