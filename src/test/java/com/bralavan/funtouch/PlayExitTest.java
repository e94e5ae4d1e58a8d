/*
 * Tests the ways a player leaves the game screen. The back button and a voice request both open a
 * confirmation dialog, and confirming it or pressing continue either finishes the activity or
 * keeps it. A room that drops to one player offers to end the game and opens the rank screen with
 * all four players. A lost socket shows a single network toast and closes the screen, even when a
 * second error follows.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.bralavan.funtouch.rank.ValbeVoRankActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.websocket.ValbeVoApi;
import standin.PlayEvents;

public class PlayExitTest extends PlayTestBase {
    @Test
    public void theBackButtonAsksAndExitLeavesTheGame() {
        open(1, null);
        click(R.id.back_iv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm_exit).performClick();
        waitFor(() -> activity.isFinishing());
        // Leaving is also reported to the server, checked after the finish because the request is
        // sent asynchronously.
        waitFor(() -> server.last("ClientUserExit") != null);
    }

    @Test
    public void aPlayerLeftAloneEndsTheGameOnTheRankScreen() throws Exception {
        PlayEvents.Room room = matched();
        JSONArray users = events.users(room);
        // The fourth player leaves and the remaining list holds only the first, so the local
        // player is alone in the room.
        push(room, "UserExit", new JSONObject().put("changedUser", users.get(3)).put("users", array(users.get(0))));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof app.dialog.SelectDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_over).performClick();
        waitFor(() -> activity.isFinishing());
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValbeVoRankActivity.class.getName(), rank.getComponent().getClassName());
        JSONArray ranked = new JSONArray(rank.getStringExtra("users"));
        // The rank screen still receives all four players, including the one who left, and the
        // first of them has no gold.
        assertEquals(4, ranked.length());
        assertEquals("玩家u1", ranked.getJSONObject(0).getString("nickname"));
        assertEquals(0, ranked.getJSONObject(0).getInt("gold"));
    }

    @Test
    public void leavingByVoiceAsksTooAndContinueStays() {
        open(1, null);
        // A false result means the activity handles the exit phrase itself and opens the dialog
        // instead of passing the query on.
        assertFalse(activity.shouldProcessNlu("我要退出"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm_continue).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDroppedSocketEndsTheScreenOnce() {
        open(1, null);
        socket.drop(ValbeVoApi.clientId);
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("网络连接异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        // A second socket error is run straight onto the client listener to check that it does not
        // show the network toast again.
        new SocketErrorTask(activity.webSocketHandler.client.listener, new Exception("reset")).run();
        // Four seconds after the error the screen closes, and the toast count is still one.
        later(4);
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
