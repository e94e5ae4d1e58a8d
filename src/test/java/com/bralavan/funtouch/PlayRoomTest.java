/*
 * Covers friend rooms. Mode 2 creates a room and shows its number, QR code, the maker's profile
 * and, when teaming up, the friends who can be invited. Mode 3 joins a room by its number: a full
 * room starts matching and an unknown number closes the screen with a toast. The last test
 * connects a second WebSocket client as a friend, so the owner's start can be seen reaching the
 * other room members.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.bean.UserInfo;

import standin.MainEvents;
import standin.PlayEvents;

public class PlayRoomTest extends PlayTestBase {
    @Test
    public void createdRoomWaitsForFriendsWithItsNumberAndCode() throws Exception {
        // The profile is changed before opening, so the seat check below can only pass if the room
        // shows the maker's own details.
        MainEvents.User me = MainEvents.current().profile("u1");
        me.nickname = "小画家";
        me.avatar = server.baseUrl() + "/avatar/3.png";
        open(2, null);
        WaitFriendFragment wait = fragment(WaitFriendFragment.class);
        int roomId = events.roomOf(new JSONObject().put("userId", "u1")).id;
        assertEquals(roomId, wait.roomId);
        assertEquals("房间号：" + roomId, text(R.id.room_number));
        assertNotNull(((ImageView) view(R.id.qr_image_view)).getDrawable());
        assertEquals(ValbeVoBaseFragment.STATE_INVITING, activity.getFragmentState());
        // The room lists its maker from the start, with the maker's own nickname and avatar.
        waitFor(() -> !activity.players.isEmpty() && "u1".equals(((UserInfo) activity.players.get(0)).userId));
        assertEquals("小画家", ((UserInfo) activity.players.get(0)).nickname);
        assertEquals(me.avatar, ((UserInfo) activity.players.get(0)).avatar);
    }

    @Test
    public void aTeamUpRoomListsTheFriendsToInvite() throws Exception {
        // teamUp has to be set before open, since it decides whether the invite panel and the
        // friend list request appear.
        teamUp = true;
        open(2, null);
        fragment(WaitFriendFragment.class);
        assertEquals(android.view.View.VISIBLE, view(R.id.team).getVisibility());
        waitFor(() -> server.last("FriendsList") != null);
        // The friend list is requested with invite set to 1, and the grid shows one entry per
        // friend.
        assertEquals(1, server.last("FriendsList").getJSONObject("params").getInt("invite"));
        int friends = standin.FriendEvents.friends().size();
        assertTrue(friends > 0);
        waitFor(() -> ((android.widget.GridView) view(R.id.gridView)).getAdapter() != null);
        assertEquals(friends, ((android.widget.GridView) view(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void joiningByInviteEntersTheRoomAndStartsWithFour() throws Exception {
        // A room made by u9 that already holds u2 and u3 has three players, so the local join is
        // the fourth and starts matching.
        PlayEvents.Room room = events.createRoom("u9", null);
        for (String id : new String[]{"u2", "u3"}) {
            events.enter(room, id, null);
        }
        open(3, String.valueOf(room.id));
        WaitFriendFragment wait = fragment(WaitFriendFragment.class);
        assertEquals(room.id, wait.roomId);
        waitFor(() -> server.last("StartMatch") != null);
        assertEquals(4, room.users.size());
    }

    @Test
    public void anExpiredRoomSaysSoAndCloses() {
        // 4242 names no room the server knows, so joining fails.
        open(3, "4242");
        waitFor(() -> activity.isFinishing());
        waitFor(() -> "房间已失效，请重新开始吧".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOwnerStartsTheRoomAndTheOthersFollow() throws Exception {
        open(2, null);
        fragment(WaitFriendFragment.class);
        PlayEvents.Room room = events.roomOf(new JSONObject().put("userId", "u1"));
        java.util.List<String> pushes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A second raw socket stands in for a friend's device and collects every push it receives.
        org.java_websocket.client.WebSocketClient friend = new org.java_websocket.client.WebSocketClient(new java.net.URI(socket.url())) {
            public void onOpen(org.java_websocket.handshake.ServerHandshake h) {}
            public void onMessage(String message) { pushes.add(message); }
            public void onClose(int code, String reason, boolean remote) {}
            public void onError(Exception e) {}
        };
        assertTrue(friend.connectBlocking());
        waitFor(() -> !pushes.isEmpty());
        // The first push to the new connection carries its client id, and registering u2 under
        // that id sends room pushes to this socket.
        JSONObject user = events.enter(room, "u2", new JSONObject(pushes.get(0)).getJSONObject("data").getString("clientId"));
        push(room, "UserEnterRoom", new JSONObject().put("changedUser", user).put("gameRoomId", room.id).put("users", events.users(room)));
        // Starting is only tried once the handler has taken this room as its group, so that the
        // start reaches the whole room.
        waitFor(() -> activity.webSocketHandler.groupId == room.id);
        click(R.id.start_play_iv);
        waitFor(() -> server.last("StartMatch") != null);
        assertEquals(ValbeVoApi.clientId, server.last("StartMatch").getJSONObject("params").getString("clientId"));
        fragment(com.bralavan.funtouch.match.ValbeVoMatchFragment.class);
        // The friend's socket receives the quick-start push, which shows that the start went to
        // the other members and not only to the server.
        waitFor(() -> pushes.stream().anyMatch(m -> m.contains("client_quick_start")));
        friend.closeBlocking();
    }
}
