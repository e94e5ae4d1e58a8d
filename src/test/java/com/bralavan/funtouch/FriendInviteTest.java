package com.bralavan.funtouch;

import static com.bralavan.funtouch.FriendScreensSupport.waitFor;
import static com.bralavan.funtouch.FriendScreensSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.GridView;
import android.widget.TextView;

import com.bralavan.funtouch.userinfo.UserInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class FriendInviteTest {
    private GameServer server;

    @After
    public void close() {
        server.stop();
    }

    @Test
    public void aFriendIsInvitedFromTheTeamUpRoom() throws Exception {
        server = FriendScreensSupport.start();
        ValbeVoBaseActivity host = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        WaitFriendFragment room = new WaitFriendFragment();
        room.hostActivity = host;
        room.isTeamUp = true;
        room.roomId = 321;
        host.showFragment(room);
        waitFor(() -> room.gridView != null && room.gridView.getAdapter() != null);
        GridView grid = room.gridView;
        TextView invite = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_action1);
        invite.performClick();
        waitForRequest(server, "InviteFriend", 1);
        assertEquals(10002, server.last("InviteFriend").getJSONObject("params").getInt("toUserId"));
        waitFor(() -> room.friends.get(0).optBoolean("isInvite"));
        TextView invited = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_action1);
        assertEquals("已邀请", invited.getText().toString());
        assertFalse(invited.isEnabled());
    }
}
