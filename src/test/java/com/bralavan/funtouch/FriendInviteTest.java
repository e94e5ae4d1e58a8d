/*
 * One end-to-end test on MainTestBase. User 10001 invites friend 10002 from a team-up
 * WaitFriendFragment. The app is then launched again as 10002, whose main screen shows
 * FriendInviteDialog naming the inviter. Accepting starts ValbeVoPlayActivity, which joins the
 * inviter's room and sends DealGameInvite with deal 1. ValbeVoApi's static fields hold the current
 * identity, so they are switched between the two halves; server, launch, activity and passSeconds
 * come from the base class.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.FriendScreensSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.bralavan.funtouch.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.websocket.ValbeVoApi;
import common.FriendInviteDialog;
import standin.MainEvents;
import standin.PlayEvents;

public class FriendInviteTest extends MainTestBase {
    @Test
    public void aFriendInvitedFromTheTeamUpRoomIsAskedOnTheMainScreenAndJoinsThatRoom() throws Exception {
        // The inviter (10001) waits in a team-up room of their own and invites friend 10002.
        ValbeVoApi.userId = "10001";
        MainEvents.current().profile("10001").nickname = "画手";
        PlayEvents.Room own = PlayEvents.current().createRoom("10001", null);
        // UserInfoActivity only serves as a host for the fragment; the fragment's fields are set
        // before showFragment so that its first load sees them.
        ValbeVoBaseActivity host = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        WaitFriendFragment room = new WaitFriendFragment();
        room.hostActivity = host;
        room.isTeamUp = true;
        room.roomId = own.id;
        host.showFragment(room);
        waitFor(() -> room.gridView != null && room.gridView.getAdapter() != null);
        GridView grid = room.gridView;
        // Builds row 0's view straight from the adapter and clicks its invite action; row 0 is
        // friend 10002.
        TextView invite = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_action1);
        invite.performClick();
        waitForRequest(server, "InviteFriend", 1);
        assertEquals(10002, server.last("InviteFriend").getJSONObject("params").getInt("toUserId"));
        // The row data is marked invited after the reply, and a freshly built row then shows the
        // invited label and is disabled.
        waitFor(() -> room.friends.get(0).optBoolean("isInvite"));
        TextView invited = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_action1);
        assertEquals("已邀请", invited.getText().toString());
        assertFalse(invited.isEnabled());

        // The friend starts the app: the invite names the inviter, and accepting joins that room.
        MainEvents.User friend = MainEvents.current().profile("10002");
        // Stores the friend's login and consent where launch() can read them, matching the
        // ValbeVoApi fields set next.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.bralavan.funtouch", 0).edit()
                .putString("sUserId", friend.userId).putString("token", friend.token).putBoolean("agreePrivacy", true).commit();
        ValbeVoApi.userId = friend.userId;
        ValbeVoApi.accessToken = friend.token;
        ValbeVoApi.clientId = "";
        launch();
        // Also waits for accountId to be filled, so that login has finished before the dialog is
        // read.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof FriendInviteDialog && !ValbeVoApi.accountId.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("画手邀请你一起玩乌柠画语", ((TextView) dialog.findViewById(R.id.invite_text)).getText().toString());
        dialog.findViewById(R.id.invite_accept).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        // The play screen is built from the intent the main activity started on accept.
        ValbeVoPlayActivity play = Robolectric.buildActivity(ValbeVoPlayActivity.class, join).setup().get();
        // The room's second user must be 10002, and the accept must have been sent with deal 1.
        waitFor(() -> own.users.size() == 2 && server.last("DealGameInvite") != null);
        assertEquals("10002", own.users.get(1).getString("userId"));
        assertEquals(1, server.last("DealGameInvite").getJSONObject("params").getInt("deal"));
        assertFalse(dialog.isShowing());
        // Closes the play screen's socket and blocks until it is closed before time is moved on.
        play.webSocketHandler.client.closeBlocking();
        // Accepted, the invite is gone from the next poll.
        passSeconds(10);
        // The poll after ten seconds must report zero pending invites.
        waitFor(() -> activity.pendingPayload.optInt("num", -1) == 0);
    }
}
