/*
 * Robolectric tests of ValbeVoFriendActivity's four tabs: friends, played together, applications
 * and messages. Each test starts from FriendScreensSupport.start. Friend 10002 then gets a room
 * and an invitation to the user before the activity opens, so the friends tab shows one row and
 * the messages tab holds the invite. tab() switches lists and confirms that the matching request
 * was made. Rows are built directly from the adapter, and their action buttons are clicked to
 * drive adding, deleting, accepting and refusing.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.bralavan.funtouch.FriendScreensSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.FriendEvents;
import standin.GameServer;
import standin.PlayEvents;

@RunWith(RobolectricTestRunner.class)
public class FriendScreenTest {
    private GameServer server;
    private ActivityController<ValbeVoFriendActivity> controller;
    private ValbeVoFriendActivity activity;
    private GridView grid;
    /**
     * The id of 10002's room, expected later as the invite's groupId and as the play intent's
     * roomId.
     */
    private int invitedTo;

    @Before
    public void open() throws Exception {
        server = FriendScreensSupport.start();
        // Friend 10002 waits in a room and has invited the user.
        invitedTo = PlayEvents.current().createRoom("10002", null).id;
        // Sent before the activity is set up, so the first load of the messages already includes
        // it.
        FriendEvents.invite("10002", ValbeVoApi.userId);
        controller = Robolectric.buildActivity(ValbeVoFriendActivity.class).setup();
        activity = controller.get();
        grid = activity.findViewById(R.id.gridView);
        // The list loads asynchronously; tests start only once the grid has an adapter.
        waitFor(() -> grid.getAdapter() != null);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private void tab(int id, String event) throws Exception {
        Object shown = grid.getAdapter();
        activity.findViewById(id).performClick();
        // Each tab installs a new adapter, so the wait ends when the grid's adapter is no longer
        // the one captured before the click.
        waitFor(() -> grid.getAdapter() != shown);
        assertTrue(server.last(event) != null);
    }

    private View row(int position, int id) {
        // A freshly built row, not the on-screen child, so its buttons carry the adapter's current
        // listeners.
        View row = grid.getAdapter().getView(position, null, grid);
        return row.findViewById(id);
    }

    private void clickRow(int position, int id) {
        row(position, id).performClick();
    }

    @Test
    public void eachTabLoadsItsListIntoTheGrid() throws Exception {
        // The friends tab opens by default with one row (10002) and the empty text hidden.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());
        tab(R.id.txtPlayedTogether, "PlayedTogether");
        // listType is 2 for played-together and 1 for friends.
        assertEquals(2, activity.listType);
        assertEquals(2, grid.getAdapter().getCount());
        tab(R.id.txtFriendsApply, "FriendsApply");
        assertEquals(2, grid.getAdapter().getCount());
        tab(R.id.txtFriendsMsg, "FriendsMessage");
        assertEquals(invitedTo, activity.items.get(0).getInt("groupId"));
        tab(R.id.txtFriends, "FriendsList");
        assertEquals(1, activity.listType);
    }

    @Test
    public void deletingAFriendAsksFirstThenShowsTheEmptyList() throws Exception {
        // Deleting first shows a confirmation popup; confirming hides it and sends DelFriend for
        // 10002.
        clickRow(0, R.id.item_action1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.del_popup).getVisibility());
        activity.findViewById(R.id.btnExitOk).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.del_popup).getVisibility());
        waitForRequest(server, "DelFriend", 1);
        assertEquals(10002, server.last("DelFriend").getJSONObject("params").getInt("friendId"));
        waitFor(() -> activity.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE);
        assertTrue(FriendEvents.friends().isEmpty());
    }

    @Test
    public void addingAPlayedTogetherPlayerSendsTheGame() throws Exception {
        tab(R.id.txtPlayedTogether, "PlayedTogether");
        // Row 1 is player 10004 from game 502. After adding, the list reloads, which produces the
        // second PlayedTogether request.
        clickRow(1, R.id.item_action1);
        waitForRequest(server, "AddFriend", 1);
        JSONObject params = server.last("AddFriend").getJSONObject("params");
        assertEquals(10004, params.getInt("friendId"));
        assertEquals(502, params.getInt("togetherId"));
        waitForRequest(server, "PlayedTogether", 2);
    }

    @Test
    public void applicationsAreAcceptedOrRefused() throws Exception {
        tab(R.id.txtFriendsApply, "FriendsApply");
        // Accepting sends status 1, makes 10005 a friend and reloads the list down to one row;
        // refusing the next sends status 2 and empties the list.
        clickRow(0, R.id.item_action1);
        waitForRequest(server, "FriendsApply", 2);
        assertEquals(1, server.last("DealFriendsApply").getJSONObject("params").getInt("status"));
        assertTrue(FriendEvents.friends().contains(10005));
        waitFor(() -> grid.getAdapter().getCount() == 1);
        clickRow(0, R.id.item_action2);
        waitForRequest(server, "FriendsApply", 3);
        assertEquals(2, server.last("DealFriendsApply").getJSONObject("params").getInt("status"));
        waitFor(() -> grid.getAdapter().getCount() == 0);
    }

    @Test
    public void aGameInviteIsEnteredOrRefused() throws Exception {
        tab(R.id.txtFriendsMsg, "FriendsMessage");
        // Entering the invite opens play with the room id as a string, type 3 and team-up set.
        clickRow(0, R.id.item_action1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValbeVoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(String.valueOf(invitedTo), play.getStringExtra("roomId"));
        assertEquals(3, play.getIntExtra("type", 0));
        assertTrue(play.getBooleanExtra("isTeamUp", false));

        // With protocolVersion 0 instead of the 3 set by start(), entering leads to the member pay
        // screen and the no-free-plays toast.
        ValbeVoApi.protocolVersion = 0;
        clickRow(0, R.id.item_action1);
        assertEquals(MemberPayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("今日免费次数已经用完，开通会员才能继续试玩！", ShadowToast.getTextOfLatestToast());

        // Refusing sends deal 2 and removes the invite from the list.
        clickRow(0, R.id.item_action2);
        waitForRequest(server, "DealGameInvite", 1);
        assertEquals(2, server.last("DealGameInvite").getJSONObject("params").getInt("deal"));
        waitFor(() -> grid.getAdapter().getCount() == 0);
    }

    @Test
    public void redDotsShowOpenApplicationsAndMessages() throws Exception {
        waitForRequest(server, "RedDotTip", 1);
        waitFor(() -> activity.findViewById(R.id.red_point2).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.red_point1).getVisibility());
        // Moving the main looper ten seconds on triggers the second RedDotTip poll.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitForRequest(server, "RedDotTip", 2);
        // The sleep lets the reply arrive before the looper is idled, so its work runs before the
        // pause.
        Thread.sleep(300);
        shadowOf(activity.getMainLooper()).idle();
        controller.pause().stop();
        // After pause and stop, another ten seconds must bring no third request, so the total
        // stays at two.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(200);
        assertEquals(2, server.requests("RedDotTip").size());
        // Brought back to resumed so the After method's pause().stop().destroy() starts from a
        // resumed activity.
        controller.restart().resume();
    }

    @Test
    public void backClosesTheScreen() {
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }
}
