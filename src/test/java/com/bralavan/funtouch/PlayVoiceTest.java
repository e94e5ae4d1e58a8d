/*
 * Tests voice chat in a started game against the voice engine object the activity creates.
 * started() makes a match, waits for the engine, pushes StartGame, and waits for the SyncUsers
 * request and the mic button. The tests then add and remove remote streams on the engine and click
 * the mic and speaker buttons, checking which stream is published and which are played.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bralavan.funtouch.bean.UserInfo;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoUpdateType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.websocket.ValbeVoApi;
import standin.PlayEvents;

public class PlayVoiceTest extends PlayTestBase {
    private ZegoExpressEngine started() throws Exception {
        PlayEvents.Room room = matched();
        waitFor(() -> activity.zegoEngine != null);
        push(room, "StartGame", new JSONObject().put("gameRoomId", room.id));
        waitFor(() -> server.last("SyncUsers") != null && view(R.id.voice_iv).getVisibility() == View.VISIBLE);
        return activity.zegoEngine;
    }

    @Test
    public void nonMembersTalkDuringTheFreeTrialOnly() throws Exception {
        ValbeVoApi.retryCount = 5;
        ZegoExpressEngine engine = started();
        // The room name is a fixed prefix plus the game room id, and each stream id is a fixed
        // prefix plus the user id.
        assertEquals("bralavan_draw_room_" + ValbeVoApi.gameRoomId, engine.loggedInRoom);
        assertEquals("bralavan_zego_streamu1", engine.publishingStreamId);
        engine.updateRemoteStreams(ZegoUpdateType.ADD, "bralavan_zego_streamu2");
        assertTrue(engine.playingStreamIds.contains("bralavan_zego_streamu2"));
        // Adding u2's stream sets the second player's micStatus to 2, and removing it sets the
        // value back to 1.
        assertEquals(2, ((UserInfo) activity.players.get(1)).micStatus);
        engine.updateRemoteStreams(ZegoUpdateType.DELETE, "bralavan_zego_streamu2");
        assertEquals(1, ((UserInfo) activity.players.get(1)).micStatus);

        // After five seconds publishing has stopped and no streams are played. From then on a mic
        // click sends EnterPay and does not publish again.
        later(5);
        assertNull(engine.publishingStreamId);
        assertFalse(activity.streamsPlaying);
        click(R.id.voice_iv);
        waitFor(() -> server.last("EnterPay") != null);
        assertNull(engine.publishingStreamId);
    }

    @Test
    public void membersToggleTheMicAndTheSpeaker() throws Exception {
        ValbeVoApi.debugLog = true;
        ZegoExpressEngine engine = started();
        engine.updateRemoteStreams(ZegoUpdateType.ADD, "bralavan_zego_streamu3");
        // The first mic click stops publishing u1's stream and the second starts it again. The
        // speaker button stops and then restarts playing u3's stream in the same way.
        click(R.id.voice_iv);
        assertNull(engine.publishingStreamId);
        click(R.id.voice_iv);
        assertEquals("bralavan_zego_streamu1", engine.publishingStreamId);
        click(R.id.listen_iv);
        assertTrue(engine.playingStreamIds.isEmpty());
        click(R.id.listen_iv);
        assertTrue(engine.playingStreamIds.contains("bralavan_zego_streamu3"));

        // With isMyTurn set, a mic click is refused and only shows a toast.
        activity.isMyTurn = true;
        click(R.id.voice_iv);
        assertEquals("当前你是画家，不可以开麦哦", ShadowToast.getTextOfLatestToast());
    }
}
