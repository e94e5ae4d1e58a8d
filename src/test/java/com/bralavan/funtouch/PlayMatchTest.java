/*
 * Follows random matching from the moment the game screen opens. The match screen shows four empty
 * seats, greeting chat lines, audio setup and a MatchGame request that carries the client id. Its
 * countdown counts up each second. When the room fills, MatchSuccessfully seats the players and
 * stops the countdown, and the next draw moves on to picking a word. Without a match, the screen
 * gives up after sixty seconds.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralavan.funtouch.bean.UserInfo;
import com.bralavan.funtouch.match.ValbeVoMatchFragment;

import org.junit.Test;

import app.websocket.ValbeVoApi;
import standin.PlayEvents;

public class PlayMatchTest extends PlayTestBase {
    @Test
    public void randomMatchCountsThenShowsTheMatchedPlayers() throws Exception {
        // Mode 1 starts a random match with no room id.
        open(1, null);
        ValbeVoMatchFragment match = fragment(ValbeVoMatchFragment.class);
        assertEquals(4, activity.playerAdapter.getItemCount());
        assertEquals("待加入", ((UserInfo) activity.playerAdapter.players.get(0)).nickname);
        assertEquals("乌柠画语：欢迎来玩乌柠画语", activity.chatAdapter.getItem(0).toString());
        assertEquals("系统：即将开始匹配", activity.chatAdapter.getItem(1).toString());
        waitFor(() -> activity.zegoEngine != null && activity.vmotionAdapter.getCount() == 2);
        assertTrue(activity.bgmPlayer.playing);
        waitFor(() -> server.last("MatchGame") != null);
        assertEquals(ValbeVoApi.clientId, server.last("MatchGame").getJSONObject("params").getString("clientId"));
        // The countdown counts up from the value it has now, so after 55 more seconds the label
        // shows that value plus 55.
        int counted = match.matchCountdown.seconds;
        later(55);
        assertEquals(String.format("00:%02d", counted + 55), text(R.id.countdown_tv));

        PlayEvents.Room room = events.roomOf(server.last("MatchGame"));
        for (String id : new String[]{"u2", "u3", "u4"}) {
            events.enter(room, id, null);
        }
        // The three other players join first, so the success push lists all four seats.
        push(room, "MatchSuccessfully", new org.json.JSONObject().put("gameRoomId", room.id).put("users", events.users(room)));
        waitFor(() -> activity.matchedFull);
        assertEquals(room.id, ValbeVoApi.gameRoomId);
        assertEquals("玩家u4", ((UserInfo) activity.playerAdapter.players.get(3)).nickname);
        assertFalse(match.matchCountdown.running);
        // 55 plus these 5 seconds makes the sixty after which an unmatched screen closes. The
        // screen staying open shows that the limit no longer applies once matched.
        later(5);
        assertFalse(activity.isFinishing());

        events.nextDraw(room, "u2");
        fragment(com.bralavan.funtouch.pickword.ValbeVoPickWordFragment.class);
        assertFalse(match.matchCountdown.running);
    }

    @Test
    public void matchingGivesUpAfterAMinute() {
        open(1, null);
        fragment(ValbeVoMatchFragment.class);
        // Fifty-nine seconds leave the screen open, and the sixtieth closes it.
        later(59);
        assertFalse(activity.isFinishing());
        later(1);
        assertTrue(activity.isFinishing());
    }
}
