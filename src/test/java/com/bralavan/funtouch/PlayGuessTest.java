/*
 * Plays a round as the guesser and as the drawer, and checks how the game ends. A correct spoken
 * guess from the guesser is shown, sent as AnswerQuestion and scored. The round then waits for the
 * published answer, and after the follow-up delays the client reports ClientReady. The drawer's
 * spoken words are never sent as guesses. A GameFinished push closes the screen and opens the rank
 * activity, passing the players and the spoken result.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bralavan.funtouch.bean.UserInfo;
import com.bralavan.funtouch.game.ValbeVoGameFragment;
import com.bralavan.funtouch.rank.ValbeVoRankActivity;

import org.json.JSONObject;
import org.junit.Test;

import standin.PlayEvents;

public class PlayGuessTest extends PlayTestBase {
    @Test
    public void aRightVoiceGuessScoresAndTheRoundEndsWithTheAnswer() throws Exception {
        ValbeVoGameFragment game = round("u2");
        // The room is found through u1, and the word it holds is the correct answer for this
        // round.
        PlayEvents.Room room = events.roomOf(new JSONObject().put("userId", "u1"));
        String word = room.word.getString("name");
        activity.onNluQuery(word);
        idle();
        assertEquals(word, text(R.id.user_raw_answer_tv));
        waitFor(() -> game.answered);
        assertEquals(word, server.last("AnswerQuestion").getJSONObject("params").getString("query"));
        assertEquals("答案：" + word, text(R.id.title_tv));
        UserInfo me = (UserInfo) activity.players.get(0);
        // Player 0 is the local player, and status 1 follows a correct answer.
        assertEquals(1, me.status);
        // A correct guess earns 3 points here, which the score line shows together with first
        // place.
        waitFor(() -> me.score == 3);
        assertEquals("本轮得分3，第1名", text(R.id.score_tv));

        push(room, "PublishAnswer", new JSONObject().put("answerText", word).put("tts", "下一轮开始"));
        // The published answer stops the round countdown. After 3 more seconds the title shows the
        // answer, and after another 15 the client reports that it is ready.
        waitFor(() -> game.countdown != null && !game.countdown.running);
        later(3);
        assertEquals("正确答案：" + word, text(R.id.title_tv));
        later(15);
        waitFor(() -> server.last("ClientReady") != null);
    }

    @Test
    public void theDrawerCannotGuessByVoice() throws Exception {
        round("u1");
        activity.onNluQuery("苹果");
        idle();
        // Nothing is sent even though a query was spoken, because the drawer's voice is not
        // treated as a guess.
        assertNull(server.last("AnswerQuestion"));
    }

    @Test
    public void gameFinishedOpensTheRankScreen() throws Exception {
        round("u2");
        PlayEvents.Room room = events.roomOf(new JSONObject().put("userId", "u1"));
        push(room, "GameFinished", new JSONObject().put("users", events.users(room)).put("tts", "玩家u1获得第一名"));
        waitFor(() -> activity.isFinishing());
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValbeVoRankActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals("玩家u1获得第一名", rank.getStringExtra("tts"));
        assertEquals(4, new org.json.JSONArray(rank.getStringExtra("users")).length());
        // The closing flag is set along with the finish, and the exit request still reaches the
        // server afterwards.
        assertTrue(activity.closing);
        waitFor(() -> server.last("ClientUserExit") != null);
    }
}
