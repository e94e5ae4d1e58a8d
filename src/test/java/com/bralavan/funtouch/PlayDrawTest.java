/*
 * Covers the drawing board during a round, from both sides of the socket. As the drawer, touches
 * on ValbeVoGameView are sent as client_draw_new messages: one for the pen going down, move points
 * grouped into batches, and one for the pen going up. The tool buttons change the local path list
 * and send UNDO, REDO and CLEAR messages. As a guesser, the same messages relayed in from the
 * server rebuild the strokes on the local view. A mid-round marquee hint is also checked.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bralavan.funtouch.game.ValbeVoGameFragment;
import com.bralavan.funtouch.game.ValbeVoGameView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import standin.PlayEvents;

public class PlayDrawTest extends PlayTestBase {
    /**
     * The down time and the event time are the same, and the meta state is 0, which is enough for
     * the view to treat the event as a single touch at (x, y).
     */
    private static void touch(ValbeVoGameView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void theDrawersStrokesAndToolsGoToTheOthersInBatches() throws Exception {
        // With "u1" the local player draws, so touches here are sent out rather than replayed.
        ValbeVoGameFragment game = round("u1");
        click(R.id.blue_iv);
        assertEquals(activity.getColor(R.color.valbevo_color_blue), game.gameView.getPenColor());
        touch(game.gameView, MotionEvent.ACTION_DOWN, 10, 10);
        // Sixty-one moves after the down event are one more than a batch, so they arrive split as
        // 60 points and then 1.
        for (int i = 1; i <= 61; i++) {
            touch(game.gameView, MotionEvent.ACTION_MOVE, 10 + i, 10 + i);
        }
        touch(game.gameView, MotionEvent.ACTION_UP, 80, 80);
        // Four messages in total: down, a batch of 60 moves, a batch of 1 move, and up.
        waitFor(() -> socket.sent("client_draw_new").size() == 4);
        List<JSONObject> sent = socket.sent("client_draw_new");
        assertEquals("down", sent.get(0).getJSONObject("panel").getString("action"));
        // The down message also carries a two-value px array, which the relayed strokes in the
        // guesser test imitate.
        assertEquals(2, sent.get(0).getJSONObject("panel").getJSONArray("px").length());
        assertEquals(60, sent.get(1).getJSONObject("panel").getJSONArray("paths").length());
        assertEquals(1, sent.get(2).getJSONObject("panel").getJSONArray("paths").length());
        assertEquals("up", sent.get(3).getJSONObject("panel").getString("action"));
        // The up message repeats the pen colour, so the blue picked earlier is what the others
        // receive.
        assertEquals(game.gameView.getPenColor(), sent.get(3).getJSONObject("panel").getInt("color"));
        assertEquals(1, game.gameView.paths.size());

        click(R.id.revoke_iv);
        assertEquals(0, game.gameView.paths.size());
        click(R.id.redo_iv);
        assertEquals(1, game.gameView.paths.size());
        // Choosing the eraser sends nothing, which is why only three more messages (UNDO, REDO,
        // CLEAR) arrive, bringing the count from 4 to 7.
        click(R.id.eraser_iv);
        assertEquals(ValbeVoGameView.Mode.ERASER, game.gameView.getMode());
        click(R.id.clear_iv);
        assertEquals(0, game.gameView.paths.size());
        // Clearing also puts the pen back into draw mode after the eraser was picked.
        assertEquals(ValbeVoGameView.Mode.DRAW, game.gameView.getMode());
        waitFor(() -> socket.sent("client_draw_new").size() == 7);
        assertEquals("UNDO", socket.sent("client_draw_new").get(4).getString("mode"));
        assertEquals("REDO", socket.sent("client_draw_new").get(5).getString("mode"));
        assertEquals("CLEAR", socket.sent("client_draw_new").get(6).getString("mode"));

        // Twelve seconds into the round the half-time hint appears in the marquee.
        later(12);
        waitFor(() -> view(R.id.marqueeText).getVisibility() == android.view.View.VISIBLE);
        assertEquals("时间过半啦，加把劲", text(R.id.marqueeText));
    }

    @Test
    public void guessersReplayTheDrawersStrokes() throws Exception {
        // With "u2" the local player guesses and only replays strokes relayed from the drawer.
        ValbeVoGameFragment game = round("u2");
        int red = activity.getColor(R.color.valbevo_color_red);
        relay(stroke("DRAW", "down", red, array(10, 10), array(320, 360)));
        // Seven move points in one batch, as the drawer would send them, still make up a single
        // path once the up message arrives.
        relay(stroke("DRAW", "move", red, array(array(12, 12), array(14, 14), array(16, 16), array(18, 18), array(20, 20), array(22, 22), array(24, 24)), null));
        relay(stroke("DRAW", "up", red, array(24, 24), null));
        waitFor(() -> game.gameView.paths != null && game.gameView.paths.size() == 1);
        assertEquals(red, game.gameView.getPenColor());
        relay(new JSONObject().put("type", "client_draw_new").put("mode", "UNDO"));
        waitFor(() -> game.gameView.paths.isEmpty());
        relay(new JSONObject().put("type", "client_draw_new").put("mode", "REDO"));
        waitFor(() -> game.gameView.paths.size() == 1);
        relay(new JSONObject().put("type", "client_draw_new").put("mode", "CLEAR"));
        waitFor(() -> game.gameView.paths.isEmpty());
        // CLEAR also empties the redo stack, so an earlier undo cannot be brought back after a
        // clear.
        assertTrue(game.gameView.redoStack.isEmpty());
    }

    /**
     * Builds a client_draw_new message in the shape the drawer sends. The px field is added only
     * when given, as the tests do for the down action.
     */
    private static JSONObject stroke(String mode, String action, int color, Object paths, Object px) throws Exception {
        JSONObject panel = new JSONObject().put("action", action).put("color", color).put("stroke", 6).put("paths", paths);
        if (px != null) panel.put("px", px);
        return new JSONObject().put("type", "client_draw_new").put("mode", mode).put("panel", panel);
    }
}
