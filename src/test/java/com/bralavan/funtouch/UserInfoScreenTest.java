/*
 * Tests UserInfoActivity against the server that FriendScreensSupport starts. Every test begins
 * with onLoginSuccess, after which the profile is shown. The account panel's logout, account
 * cancellation and feedback actions each open a popup that must be confirmed. Logout and
 * cancellation both end with ValbeVoApi.userId empty and the screen finishing, while a refused
 * cancellation leaves the confirm button usable for another try.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.bralavan.funtouch.FriendScreensSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.userinfo.UserInfoActivity;

import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoScreenTest {
    private GameServer server;
    private UserInfoActivity activity;

    @Before
    public void open() throws Exception {
        server = FriendScreensSupport.start();
        ValbeVoApi.debugLog = true;
        // The value set as channel is expected to appear in the member_expire text.
        ValbeVoApi.channel = "2027-06-30";
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.onLoginSuccess("user-1", "token-1");
    }

    @After
    public void close() {
        server.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void showsTheProfileAndGoesBack() {
        // Nickname, id 10001, member label and the free count of 3 all come from the profile the
        // server answers.
        assertEquals("画手", text(R.id.info_nickname_tv));
        assertTrue(text(R.id.info_id_tv).contains("10001"));
        assertEquals("会员", text(R.id.info_vip_tv));
        assertTrue(text(R.id.member_expire).contains("2027-06-30"));
        assertTrue(text(R.id.info_free_tv).contains("3"));
        click(R.id.info_back_btn);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutAsksFirstThenForgetsTheUser() {
        click(R.id.info_account_btn);
        click(R.id.logout_btn);
        assertEquals(View.VISIBLE, visibility(R.id.logout_popup));
        click(R.id.cancel_btn1);
        assertEquals(View.GONE, visibility(R.id.logout_popup));
        click(R.id.logout_btn);
        click(R.id.sure_btn1);
        // Logout clears userId and the stored sUserId key at once and shows a toast. The screen
        // finishes only after a delay, so one second must be idled before isFinishing().
        assertEquals("", ValbeVoApi.userId);
        assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).contains("sUserId"));
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountCancellationAsksFirstThenLogsOut() throws Exception {
        click(R.id.info_account_btn);
        click(R.id.logoff_btn);
        click(R.id.cancel_btn2);
        assertEquals(View.GONE, visibility(R.id.logoff_popup));
        click(R.id.logoff_btn);
        click(R.id.sure_btn2);
        // Cancellation first sends a request, and the screen finishes only after the answer, so
        // the test waits on both.
        waitForRequest(server, "Cancellation", 1);
        waitFor(activity::isFinishing);
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertEquals("", ValbeVoApi.userId);
    }

    @Test
    public void feedbackNeedsTextAndIsSent() throws Exception {
        click(R.id.info_account_btn);
        click(R.id.feedback_btn);
        assertEquals(View.VISIBLE, visibility(R.id.feedback_popup));
        click(R.id.feedback_sure_btn);
        // An empty submission only shows a toast and leaves the popup open.
        assertEquals("请输入意见后再点击提交", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.feedback_text)).setText("很好玩");
        click(R.id.feedback_sure_btn);
        waitFor(() -> visibility(R.id.feedback_popup) == View.GONE);
        // The latest request the server received must contain the text. Afterwards the field is
        // empty and the same popup can send a second piece of feedback.
        assertTrue(server.received.get(server.received.size() - 1).toString().contains("很好玩"));
        assertEquals("", text(R.id.feedback_text));
        click(R.id.feedback_btn);
        ((EditText) activity.findViewById(R.id.feedback_text)).setText("再来一局");
        click(R.id.feedback_sure_btn);
        waitFor(() -> server.received.get(server.received.size() - 1).toString().contains("再来一局"));
    }

    @Test
    public void aRefusedCancellationCanBeTriedAgain() throws Exception {
        // The handler answers with error 1 and a message. The toast shows that message, and
        // clicking confirm again sends a second Cancellation request.
        server.on("Cancellation", r -> GameServer.data(new JSONObject().put("error", 1).put("message", "暂时不能注销")));
        click(R.id.info_account_btn);
        click(R.id.logoff_btn);
        click(R.id.sure_btn2);
        waitFor(() -> "暂时不能注销".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.sure_btn2);
        waitForRequest(server, "Cancellation", 2);
    }
}
