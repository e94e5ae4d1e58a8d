package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.PlayEvents;

public class PlayRoomTest extends PlayTestBase {
    @Test
    public void createdRoomWaitsForFriendsWithItsNumberAndCode() throws Exception {
        open(2, null);
        WaitFriendFragment wait = fragment(WaitFriendFragment.class);
        int roomId = events.roomOf(new JSONObject().put("userId", "u1")).id;
        assertEquals(roomId, wait.roomId);
        assertEquals("房间号：" + roomId, text(R.id.room_number));
        assertNotNull(((ImageView) view(R.id.qr_image_view)).getDrawable());
        assertEquals(ValbeVoBaseFragment.STATE_INVITING, activity.getFragmentState());
    }

    @Test
    public void aTeamUpRoomListsTheFriendsToInvite() throws Exception {
        teamUp = true;
        open(2, null);
        fragment(WaitFriendFragment.class);
        assertEquals(android.view.View.VISIBLE, view(R.id.team).getVisibility());
        waitFor(() -> server.last("FriendsList") != null);
        assertEquals(1, server.last("FriendsList").getJSONObject("params").getInt("invite"));
        int friends = standin.FriendEvents.friends().size();
        assertTrue(friends > 0);
        waitFor(() -> ((android.widget.GridView) view(R.id.gridView)).getAdapter() != null);
        assertEquals(friends, ((android.widget.GridView) view(R.id.gridView)).getAdapter().getCount());
    }

    @Test
    public void joiningByInviteEntersTheRoomAndStartsWithFour() throws Exception {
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
        open(3, "4242");
        waitFor(() -> activity.isFinishing());
        waitFor(() -> "房间已失效，请重新开始吧".equals(ShadowToast.getTextOfLatestToast()));
    }
}
