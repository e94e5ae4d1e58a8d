/*
 * Tests the member payment screen on its own against a GameServer, with userId fixed to 10001.
 * Loading fills the title, broadcast and three plans, and a failed load toasts and closes the
 * dialog. Plan taps set selectedType, the two payment buttons fetch a pay code for the selected
 * plan, and a status poll marks the payment done only for this user. Reloads after restart keep
 * the plans. Teardown resets the static fields that a payment changes.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralavan.funtouch.pay.MemberPayActivity;

import app.websocket.ValbeVoApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;
import standin.PayEvents;

/**
 * Builds MemberPayActivity directly instead of extending MainTestBase, and uses
 * MainTestBase.waitFor as a static helper.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberPayActivityTest {
    private GameServer server;
    private ActivityController<MemberPayActivity> controller;
    private MemberPayActivity activity;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start();
        ValbeVoApi.debugLog = false;
        ValbeVoApi.channel = "";
        ValbeVoApi.userId = "10001";
        controller = Robolectric.buildActivity(MemberPayActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Payment success sets debugLog, channel and hasInitialized, so all three are reset for
        // the next test.
        controller.pause().stop().destroy();
        server.stop();
        ValbeVoApi.debugLog = false;
        ValbeVoApi.channel = "";
        ValbeVoApplication.hasInitialized = false;
    }

    private void loaded() {
        // The screen counts as loaded with three plans and selectedType 0, the month plan.
        MainTestBase.waitFor(() -> activity.memberItems.size() == 3 && activity.selectedType == 0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void enterPayFillsTitleBroadcastAndThreePlans() {
        loaded();
        assertTrue(text(R.id.title).startsWith("乌柠画语会员 （ID:"));
        assertTrue(text(R.id.broadcast).startsWith("用户1**8开通了年度会员      "));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.broadcast).getVisibility());
        assertEquals("月度会员", text(R.id.item_month_name));
        assertEquals("¥40.0", text(R.id.item_season_price));
        assertEquals("原价：360.0", text(R.id.item_year_oprice));
        assertTrue(activity.findViewById(R.id.item_month).isSelected());
    }

    @Test
    public void aLoadFailureClosesTheDialogAndSaysSo() {
        loaded();
        // Stopping the server makes a second activity's load fail, which must toast and also
        // dismiss its loading dialog.
        server.stop();
        ActivityController<MemberPayActivity> offline = Robolectric.buildActivity(MemberPayActivity.class).setup();
        MainTestBase.waitFor(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.get().loadingDialog.isShowing());
        offline.pause().stop().destroy();
    }

    @Test
    public void theSkillIdExtraIsSentOnLoadAndReload() throws Exception {
        loaded();
        Intent intent = new Intent(activity, MemberPayActivity.class).putExtra("skillId", 7);
        ActivityController<MemberPayActivity> other = Robolectric.buildActivity(MemberPayActivity.class, intent).setup();
        // The first EnterPay comes from the setUp activity and the second from this one, which
        // carries skillId 7.
        MainTestBase.waitFor(() -> server.requests("EnterPay").size() == 2);
        assertEquals(7, server.last("EnterPay").getJSONObject("params").getInt("skillId"));
        // Restart and resume, plus three seconds on the looper clock, trigger a third EnterPay
        // that still carries skillId 7.
        other.pause().stop().restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        MainTestBase.waitFor(() -> server.requests("EnterPay").size() == 3);
        assertEquals(7, server.last("EnterPay").getJSONObject("params").getInt("skillId"));
        other.pause().stop().destroy();
    }

    @Test
    public void planTapSelectsIt() {
        loaded();
        activity.findViewById(R.id.item_year).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // selectedType follows plan order: month 0, season 1, year 2.
        assertEquals(2, activity.selectedType);
        assertTrue(activity.findViewById(R.id.item_year).isSelected());
        assertFalse(activity.findViewById(R.id.item_month).isSelected());
        activity.findViewById(R.id.item_season).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, activity.selectedType);
    }

    @Test
    public void wechatAndAlipayShowThePayCodeOfTheSelectedPlan() throws Exception {
        loaded();
        activity.findViewById(R.id.item_season).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // questionMark asks for a WeChat code for the season plan, sent as order_id 102; lQuestion
        // below asks for the Alipay code.
        activity.findViewById(R.id.questionMark).performClick();
        MainTestBase.waitFor(() -> activity.findViewById(R.id.pay_code_popup).getVisibility() == View.VISIBLE);
        JSONObject params = server.last("GetAppPayOrder").getJSONObject("params");
        assertEquals("wechat", params.getString("pay_type"));
        assertEquals(102, params.getInt("order_id"));
        assertEquals("请使用微信扫码支付", text(R.id.pay_code_title));
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.pay_code_image)).getDrawable());

        activity.findViewById(R.id.lQuestion).performClick();
        MainTestBase.waitFor(() -> server.requests("GetAppPayOrder").size() == 2 && text(R.id.pay_code_title).contains("支付宝"));
        assertEquals("alipay", server.last("GetAppPayOrder").getJSONObject("params").getString("pay_type"));
    }

    @Test
    public void statusIsPolledAndOnlyTheServerMakesItPaid() {
        loaded();
        // The status is polled repeatedly; two polls with no payment leave paymentSucceeded false.
        MainTestBase.waitFor(() -> server.requests("PullPayStatus").size() >= 2);
        assertFalse(activity.paymentSucceeded);
        assertFalse(ValbeVoApi.debugLog);

        // Another user's payment leaves this one unpaid.
        PayEvents.setPaid("10101", true);
        int polls = server.requests("PullPayStatus").size();
        MainTestBase.waitFor(() -> server.requests("PullPayStatus").size() >= polls + 2);
        assertFalse(activity.paymentSucceeded);
        // Only this user's payment sets paymentSucceeded, turns debugLog on, fills channel, sets
        // hasInitialized and shows the success toast; the next resume finishes the screen.
        PayEvents.setPaid(ValbeVoApi.userId, true);
        MainTestBase.waitFor(() -> activity.paymentSucceeded);
        assertTrue(ValbeVoApi.debugLog);
        assertFalse(ValbeVoApi.channel.isEmpty());
        assertTrue(ValbeVoApplication.hasInitialized);
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        MainTestBase.waitFor(activity::isFinishing);
    }

    @Test
    public void agreementOpensTheWebViewComingBackKeepsThePlansAndBackFinishes() {
        loaded();
        activity.findViewById(R.id.item_year).performClick();
        activity.findViewById(R.id.agreement_link).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValbeVoWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.studio.example/terms/funtouch-member.html", intent.getStringExtra("url"));
        // The current payData object is kept, and the reload after restart replaces it, so waiting
        // for a different object shows that the reload happened.
        JSONObject shown = activity.payData;
        controller.pause().stop().restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        MainTestBase.waitFor(() -> activity.payData != shown);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the reload there are still three plans, and the year plan picked before the web
        // page stays selected.
        assertEquals(3, activity.memberItems.size());
        assertEquals(2, activity.selectedType);
        activity.findViewById(R.id.backto).performClick();
        assertTrue(activity.isFinishing());
    }
}
