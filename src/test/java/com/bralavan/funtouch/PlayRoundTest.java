/*
 * Tests the word-picking phase that follows a random match. It covers the pick fragment as the
 * drawer and as a watcher sees it, the ChoseQuestion and ChosenTimeout requests it sends, and the
 * switch to the game fragment. Each test starts from matched(), which leaves u1 in a full
 * four-player room. The server events then name the drawer, and later() moves the main looper on
 * in whole seconds to run the countdowns.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.funtouch.bean.UserInfo;
import com.bralavan.funtouch.game.ValbeVoGameFragment;
import com.bralavan.funtouch.pickword.ValbeVoPickWordFragment;

import org.junit.Test;

import app.websocket.ValbeVoApi;
import standin.PlayEvents;

public class PlayRoundTest extends PlayTestBase {
    @Test
    public void theDrawerPicksOneWordOnceAndDrawsIt() throws Exception {
        PlayEvents.Room room = matched();
        events.nextDraw(room, "u1");
        ValbeVoPickWordFragment pick = fragment(ValbeVoPickWordFragment.class);
        assertTrue(pick.isDrawing);
        assertEquals(View.VISIBLE, view(R.id.ll_select_words).getVisibility());
        assertEquals(3, pick.adapter.getItemCount());
        // Once u1 is named drawer, the first entry of the activity's players must have status 3.
        assertEquals(3, ((UserInfo) activity.players.get(0)).status);

        RecyclerView words = (RecyclerView) view(R.id.list_select_words);
        // Position 1 is clicked and then position 2, but only the first click counts. The request
        // carries question 1's id, and the last check expects exactly one ChoseQuestion.
        words.findViewHolderForAdapterPosition(1).itemView.performClick();
        words.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> server.last("ChoseQuestion") != null);
        String chosen = room.questions.getJSONObject(1).getString("id");
        assertEquals(chosen, server.last("ChoseQuestion").getJSONObject("params").getString("id"));

        ValbeVoGameFragment game = fragment(ValbeVoGameFragment.class);
        assertTrue(game.isDrawer);
        assertEquals(room.questions.getJSONObject(1).getString("name"), text(R.id.title_tv));
        assertEquals(View.VISIBLE, view(R.id.painterBox).getVisibility());
        assertEquals(1, server.requests("ChoseQuestion").size());
    }

    @Test
    public void theTimerPicksTheFirstWordForTheDrawer() throws Exception {
        PlayEvents.Room room = matched();
        events.nextDraw(room, "u1");
        fragment(ValbeVoPickWordFragment.class);
        // After 14 seconds the drawer has sent no choice yet. Two more seconds pass the deadline,
        // and the timer then sends question 0, the first word offered.
        later(14);
        assertEquals(null, server.last("ChoseQuestion"));
        later(2);
        waitFor(() -> server.last("ChoseQuestion") != null);
        assertEquals(room.questions.getJSONObject(0).getString("id"), server.last("ChoseQuestion").getJSONObject("params").getString("id"));
    }

    @Test
    public void othersWaitForTheDrawerAndReportTheTimeout() throws Exception {
        PlayEvents.Room room = matched();
        events.nextDraw(room, "u2");
        ValbeVoPickWordFragment pick = fragment(ValbeVoPickWordFragment.class);
        assertFalse(pick.isDrawing);
        assertEquals("玩家u2", text(R.id.tv_waiting_nickname));
        // A watcher waits 20 seconds and then reports ChosenTimeout with the room id and its own
        // clientId. It still moves on to the game fragment and shows the drawer's name in the
        // title.
        later(20);
        waitFor(() -> server.last("ChosenTimeout") != null);
        assertEquals(room.id, server.last("ChosenTimeout").getJSONObject("params").getInt("roomId"));
        assertEquals(ValbeVoApi.clientId, server.last("ChosenTimeout").getJSONObject("params").getString("clientId"));

        ValbeVoGameFragment game = fragment(ValbeVoGameFragment.class);
        assertFalse(game.isDrawer);
        assertEquals("玩家u2正在画画", text(R.id.title_tv));
        assertEquals(View.VISIBLE, view(R.id.reply_iv).getVisibility());
    }

    @Test
    public void thePickTimersHoldWhilePausedAndGoOnAfter() throws Exception {
        PlayEvents.Room room = matched();
        events.nextDraw(room, "u2");
        fragment(ValbeVoPickWordFragment.class);
        later(4);
        // The countdown reads 10s after 4 seconds, so it started at 14s. Thirty paused seconds
        // leave it at 10s. Ten seconds after resume bring it to 0s with no timeout sent yet, and
        // the report follows within five more seconds.
        assertEquals("10s", text(R.id.countdown_tv));
        controller.pause();
        later(30);
        assertEquals("10s", text(R.id.countdown_tv));
        controller.resume();
        later(10);
        assertEquals("0s", text(R.id.countdown_tv));
        assertEquals(null, server.last("ChosenTimeout"));
        later(5);
        waitFor(() -> server.last("ChosenTimeout") != null);
    }
}
