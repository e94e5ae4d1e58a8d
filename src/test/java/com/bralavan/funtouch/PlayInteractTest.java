/*
 * Covers the social features of the game screen. Likes and dislikes are limited to one send per
 * second, and incoming ones play a sound. Bought expressions can be sent from a list, show on the
 * sender's player cell and appear in chat when received. The hint card opens only for members, and
 * the member popup orders a plan and polls until payment is made. A safety report can be sent.
 * Membership is read from the static ValbeVoApi.debugLog, which these tests also set directly.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.bralavan.funtouch.game.ValbeVoGameFragment;

import org.json.JSONObject;
import org.junit.Test;

import app.websocket.ValbeVoApi;

public class PlayInteractTest extends PlayTestBase {
    @Test
    public void likesAndEggsAreSentOncePerSecondAndShownWhenReceived() throws Exception {
        ValbeVoGameFragment game = round("u2");
        // Like and dislike are pressed back to back, but only the first one, mode 1, goes out
        // within the same second.
        click(R.id.like_iv);
        click(R.id.dislike_iv);
        waitFor(() -> socket.sent("client_like").size() == 1);
        assertEquals(1, socket.sent("client_like").get(0).getInt("mode"));
        assertEquals("玩家u1", socket.sent("client_like").get(0).getString("item"));
        // After one second the liked flag clears, so the dislike pressed next is sent as mode 2.
        later(1);
        assertFalse(game.liked);
        click(R.id.dislike_iv);
        waitFor(() -> socket.sent("client_like").size() == 2);
        assertEquals(2, socket.sent("client_like").get(1).getInt("mode"));

        relay(new JSONObject().put("type", "client_like").put("mode", 2).put("item", "玩家u3"));
        // An incoming mode 2 message plays an action sound, identified by the end of the resource
        // path.
        waitFor(() -> activity.actionPlayer.resource != null && activity.actionPlayer.resource.endsWith("%E6%89%94%E4%BE%BF%E4%BE%BF.mp3"));
    }

    @Test
    public void expressionsAreSentShownAndReceived() throws Exception {
        matched();
        // Two bought expressions and the effect player must be ready before the list can be used.
        waitFor(() -> activity.vmotionItems.size() == 2 && activity.effectPlayer != null);
        click(R.id.vmotion_cv);
        assertEquals(View.VISIBLE, view(R.id.vmoji_screen).getVisibility());
        ListView list = (ListView) view(R.id.list_vmotion);
        // Picking position 1 chooses the second expression, "加油". The chooser closes and the
        // expression is sent with the local user id u1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        idle();
        assertEquals(View.GONE, view(R.id.vmoji_screen).getVisibility());
        waitFor(() -> socket.sent("client_vmoji").size() == 1);
        JSONObject sent = socket.sent("client_vmoji").get(0);
        assertEquals("加油", sent.getJSONObject("item").getString("text"));
        assertEquals("u1", sent.getString("userId"));
        assertTrue(activity.effectPlayer.resource.endsWith("/vmoji/cheer.mp3"));
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView) view(R.id.playerList);
        // The expression is also shown on the local player's own cell, at grid position 0.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null
                && "加油".equals(((android.widget.TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emojiText)).getText().toString()));

        relay(new JSONObject().put("type", "client_vmoji").put("nickName", "玩家u2").put("userId", "u2")
                .put("item", new JSONObject().put("text", "666").put("audio", server.baseUrl() + "/vmoji/666.mp3")));
        // A received expression becomes the last chat line in the form "sender：text", and its
        // audio is played.
        waitFor(() -> activity.chatAdapter.getItem(activity.chatAdapter.getCount() - 1).toString().equals("玩家u2：666"));
        assertTrue(activity.effectPlayer.resource.endsWith("/vmoji/666.mp3"));
    }

    @Test
    public void anExpressionListWithoutItsArrayAddsNothing() {
        // A reply with code 0 and no expression array must leave the list empty rather than fail.
        server.on("GetBoughtExpressions", r -> new JSONObject().put("code", 0));
        open(1, null);
        waitFor(() -> server.last("GetBoughtExpressions") != null);
        // An empty list cannot be waited for, so the test waits one second before checking that
        // nothing was added.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(0, activity.vmotionItems.size());
    }

    @Test
    public void theHintCardIsForMembersOnly() throws Exception {
        round("u1");
        // Without membership the hint card image fetches the pay plans and opens the member popup
        // instead of the card.
        click(R.id.promptCardImage);
        waitFor(() -> server.last("EnterPay") != null);
        waitFor(() -> view(R.id.member_popup).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.promptCard).getVisibility());
        click(R.id.close_member_iv);

        // With debugLog set, which is the flag a successful payment sets, the same image toggles
        // the hint card open and shut.
        ValbeVoApi.debugLog = true;
        click(R.id.promptCardImage);
        assertEquals(View.VISIBLE, view(R.id.promptCard).getVisibility());
        click(R.id.promptCardImage);
        assertEquals(View.GONE, view(R.id.promptCard).getVisibility());
    }

    @Test
    public void theMemberPopupOrdersByWeChatAndClosesOncePaid() throws Exception {
        open(1, null);
        click(R.id.voice_iv);
        waitFor(() -> view(R.id.member_popup).getVisibility() == View.VISIBLE);
        assertEquals("季度会员", text(R.id.member2_name));
        // The second plan is selected when the popup opens. Tapping the third orders it by its
        // order id, 103.
        assertTrue(view(R.id.member2_btn).isSelected());
        click(R.id.member3_btn);
        waitFor(() -> server.last("GetAppPayOrder") != null);
        assertEquals(103, server.last("GetAppPayOrder").getJSONObject("params").getInt("order_id"));
        waitFor(() -> ((android.widget.ImageView) view(R.id.vipPayQrcode)).getDrawable() != null);
        later(3);
        waitFor(() -> server.last("PullPayStatus") != null);
        idle();
        // While the status is unpaid the popup stays open across polls, and it closes on the next
        // poll after the user is marked as paid.
        assertEquals(View.VISIBLE, view(R.id.member_popup).getVisibility());
        standin.PayEvents.setPaid("u1", true);
        later(3);
        waitFor(() -> view(R.id.member_popup).getVisibility() == View.GONE);
        assertTrue(ValbeVoApi.debugLog);
    }

    @Test
    public void theSafetyReportIsSent() {
        open(1, null);
        click(R.id.report_btn);
        assertEquals(View.VISIBLE, view(R.id.safety_screen).getVisibility());
        click(R.id.safety_btn_confirm);
        assertEquals(View.GONE, view(R.id.safety_screen).getVisibility());
        waitFor(() -> "举报成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.last("SafetyReport"));
    }
}
