/*
 * Drives PayActivity against a running GameServer for user "10001" in a landscape window. Setup
 * waits until the member list shows its three plan cards, and each test then inspects the title,
 * the selected plan's order, price and payment QR code, the card scales, the status polling, the
 * voice commands and the back button. The QR code is read back from the rendered image, so drawing
 * has to be real. Teardown clears the static ValbeVoApi fields that a successful payment sets, so
 * they do not carry over into later tests.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralavan.funtouch.pay.PayActivity;

import app.websocket.ValbeVoApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;
import standin.PayEvents;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayActivityTest {
    private GameServer server;
    private ActivityController<PayActivity> controller;
    private PayActivity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        // The user id becomes part of the QR payload, which is why the expected URL ends in
        // "-10001".
        ValbeVoApi.userId = "10001";
        controller = Robolectric.buildActivity(PayActivity.class).setup();
        activity = controller.get();
        // The list fills in asynchronously after setup, so every test starts only once all three
        // cards exist.
        MainTestBase.waitFor(() -> cards() != null && cards().getChildCount() == 3);
    }

    @After
    public void tearDown() {
        // Destroying the activity first stops any status polling before the server goes away.
        controller.pause().stop().destroy();
        server.stop();
        // A paid result sets these statics, and leaving them set would change what later tests
        // see.
        ValbeVoApi.debugLog = false;
        ValbeVoApi.channel = "";
    }

    private RecyclerView cards() {
        return activity.findViewById(R.id.pay_member_list);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cardsComeFromMemberListAndATapFillsTheDetail() throws Exception {
        assertTrue(text(R.id.pay_title_text).startsWith("乌柠画语｜乌柠画语会员（ID："));
        // With three plans the middle one, order 102, is chosen at first, which is why child 1 has
        // scale 1 and child 0 is shrunk to 0.9.
        assertEquals("订单号：102", text(R.id.pay_card_order_id_text));
        ImageView code = activity.findViewById(R.id.pay_card_qrcode_image);
        MainTestBase.waitFor(() -> code.getDrawable() != null);
        // The QR text joins the base URL, the order id and the user id: order 102 and user 10001
        // give "/pay/qrcode-102-10001".
        assertEquals(server.baseUrl() + "/pay/qrcode-102-10001", MainTestBase.qrText(code));
        assertEquals(1f, cards().getChildAt(1).getScaleX(), 0f);
        assertEquals(0.9f, cards().getChildAt(0).getScaleX(), 0f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pay_desc).getVisibility());

        // Tapping the third card moves the selection, so the detail switches to order 103 and the
        // full scale moves from child 1 to child 2.
        cards().getChildAt(2).findViewById(R.id.pay_member_card).performClick();
        MainTestBase.waitFor(() -> text(R.id.pay_card_order_id_text).equals("订单号：103"));
        assertEquals("128.0", text(R.id.pay_card_price_text));
        assertEquals("原价: ¥360.0", text(R.id.pay_card_origin_price_text));
        assertEquals("乌柠画语 | 年度会员", text(R.id.pay_card_skill_name_text));
        assertEquals(1f, cards().getChildAt(2).getScaleX(), 0f);
        assertEquals(0.9f, cards().getChildAt(1).getScaleX(), 0f);
    }

    @Test
    public void aSinglePlanIsPreselected() throws Exception {
        JSONObject plan = new JSONObject().put("order", 101).put("name", "月度会员").put("price", 15).put("original_price", 30)
                .put("discount", "5折").put("desc", "").put("introduce", "").put("code", "").put("type", "member");
        JSONObject images = new JSONObject().put("codeBg", "").put("memberNormalBg", "").put("memberSelectedBg", "").put("priceLabBg", "");
        // The server's EnterPay answer is replaced with a single plan before the activity is
        // rebuilt, since the plan list is only fetched while the activity is being set up.
        server.on("EnterPay", request -> GameServer.data(new JSONObject().put("title", "乌柠画语会员").put("skillName", "乌柠画语")
                .put("skillLogo", "").put("memberList", new JSONArray().put(plan)).put("images", images)));
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(PayActivity.class).setup();
        activity = controller.get();
        MainTestBase.waitFor(() -> cards() != null && cards().getChildCount() == 1);
        MainTestBase.waitFor(() -> text(R.id.pay_card_order_id_text).equals("订单号：101"));
        assertEquals("乌柠画语 | 月度会员", text(R.id.pay_card_skill_name_text));
        // With only one plan, index 0 is both the only card and the selected one.
        assertEquals(1f, cards().getChildAt(0).getScaleX(), 0f);
    }

    @Test
    public void statusPollEndsOnlyWhenTheServerReportsAnExpiry() {
        // At least two status requests show that polling repeats and that an unpaid status does
        // not close the screen.
        MainTestBase.waitFor(() -> server.requests("PullPayStatus").size() >= 2);
        assertFalse(activity.isFinishing());
        // Once the user is marked as paid, the next poll closes the activity and sets debugLog and
        // channel, which tearDown then resets.
        PayEvents.setPaid(ValbeVoApi.userId, true);
        MainTestBase.waitFor(activity::isFinishing);
        assertTrue(ValbeVoApi.debugLog);
        assertFalse(ValbeVoApi.channel.isEmpty());
    }

    @Test
    public void backAndVoice() {
        // Any query other than the back command is answered with a spoken hint that repeats the
        // query, and the screen stays open.
        activity.onNluQuery("画一只猫");
        // The hint goes to the speech player (its log names what it speaks).
        MainTestBase.waitFor(() -> ShadowLog.getLogsForTag("TTS").stream()
                .anyMatch(log -> log.msg.endsWith("你可以退出技能之后再对我说：画一只猫")));
        assertFalse(activity.isFinishing());
        // The back command finishes the activity at once, so no wait is needed before the
        // assertion.
        activity.onNluQuery("返回");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonFinishes() {
        activity.findViewById(R.id.pay_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
