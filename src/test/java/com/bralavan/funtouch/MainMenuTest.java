/*
 * Tests the main screen's buttons and voice queries. While logged out, each guarded button only
 * shows the login panel. When logged in, each button opens its screen, and the crown button
 * chooses between the game and the member screen by free plays or paid state. Feedback, the
 * red-dot poll and the device-specific permission request are also covered. Server state is
 * changed through MainEvents and PayEvents, and a pause and resume of the controller makes the
 * activity fetch it again.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralavan.funtouch.avatar.ValbeVoSetAvatarFragment;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;
import com.bralavan.funtouch.pay.MemberPayActivity;
import com.bralavan.funtouch.pay.PayActivity;
import com.bralavan.funtouch.userinfo.UserInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.websocket.ValbeVoApi;
import standin.MainEvents;
import standin.PayEvents;

/** Issue 4: header and menu buttons, the login guard, voice queries and the red-dot poll. */
public class MainMenuTest extends MainTestBase {

    @Test
    public void guardedButtonsShowTheLoginPanelWhenLoggedOut() throws Exception {
        launch();
        // cb_agree_privacy is hidden before each click, so the assert sees this click reveal it;
        // no activity is started by any of them.
        for (int id : new int[]{R.id.toolbar_crown, R.id.btnScan, R.id.iv_back, R.id.btnFuncFriend, R.id.btnSwitchMode}) {
            view(R.id.cb_agree_privacy).setVisibility(View.GONE);
            click(id);
            assertEquals(View.VISIBLE, view(R.id.cb_agree_privacy).getVisibility());
            assertNull(nextStarted());
        }
        assertTrue(((TextView) view(R.id.tv_agree_privacy)).getText().toString().contains("《用户隐私协议》"));
    }

    @Test
    public void quickStartPlaysWhileFreePlaysLastOrAsAMemberElseOpensTheMemberScreen() throws Exception {
        launchLoggedIn("小画家", "http://127.0.0.1/a.png", 1);
        // The first crown click waits for protocolVersion 1 and a non-empty accountId; with one
        // free play left, it starts ValbeVoPlayActivity.
        waitFor(() -> ValbeVoApi.protocolVersion == 1 && !ValbeVoApi.accountId.isEmpty());
        click(R.id.toolbar_crown);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValbeVoPlayActivity.class, classOf(game));
        // The game starts on the server, which takes the one free play.
        ValbeVoApi.clientId = "";
        ValbeVoPlayActivity play = Robolectric.buildActivity(ValbeVoPlayActivity.class, game).setup().get();
        // MatchGame on the server uses up the one free play; closing the socket and resuming the
        // main activity brings protocolVersion back to 0, after which the crown opens the member
        // screen.
        waitFor(() -> server.last("MatchGame") != null);
        play.webSocketHandler.client.closeBlocking();
        controller.pause().resume();
        waitFor(() -> ValbeVoApi.protocolVersion == 0);
        click(R.id.toolbar_crown);
        assertEquals(MemberPayActivity.class, nextStarted());
        // Marking this user paid in PayEvents and resuming turns the debugLog flag on, and the
        // crown starts the game again.
        PayEvents.setPaid(ValbeVoApi.userId, true);
        controller.pause().resume();
        waitFor(() -> ValbeVoApi.debugLog);
        click(R.id.toolbar_crown);
        assertEquals(ValbeVoPlayActivity.class, nextStarted());
    }

    @Test
    public void menuButtonsOpenTheirScreens() throws Exception {
        launchLoggedIn("小画家", "http://127.0.0.1/a.png", 1);
        waitFor(() -> ValbeVoApi.protocolVersion == 1);
        click(R.id.btnScan);
        Intent team = shadowOf(activity).getNextStartedActivity();
        // btnScan opens a screen with type 2 and isTeamUp set in its extras.
        assertEquals(2, team.getIntExtra("type", 0));
        assertTrue(team.getBooleanExtra("isTeamUp", false));
        click(R.id.iv_back);
        assertEquals(ValbeVoFriendActivity.class, nextStarted());
        click(R.id.btnFuncFriend);
        assertEquals(UserInfoActivity.class, nextStarted());
        click(R.id.btnSwitchMode);
        assertEquals(MemberPayActivity.class, nextStarted());
        click(R.id.btnStartPaint);
        assertEquals(ValbeVoFamilyActivity.class, nextStarted());
        // layAvatar does not start an activity; it swaps the avatar fragment into the main screen.
        click(R.id.layAvatar);
        assertTrue(activity.findValbeVoFragment() instanceof ValbeVoSetAvatarFragment);
    }

    @Test
    public void feedbackIsSubmittedWithTheTypedTextAndAnEmptyTextSaysSo() throws Exception {
        launch();
        click(R.id.btnFuncHelp);
        assertEquals(View.VISIBLE, view(R.id.feedback_popup).getVisibility());
        // Confirming with empty input only toasts and leaves the popup open.
        click(R.id.txtAlertConfirm);
        assertEquals("请输入意见后再点击提交", ShadowToast.getTextOfLatestToast());
        type(R.id.feedback_input, "多一些词语");
        click(R.id.txtAlertConfirm);
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(R.id.feedback_popup).getVisibility());
        // MainEvents records the submitted text; the popup closes and the input is cleared
        // afterwards.
        assertEquals("[多一些词语]", MainEvents.current().feedback.toString());
        assertEquals("", ((TextView) view(R.id.feedback_input)).getText().toString());
    }

    @Test
    public void voiceKeywordsLeadWhereTheScreenSends() throws Exception {
        launchLoggedIn("小画家", "http://127.0.0.1/a.png", 1);
        waitFor(() -> ValbeVoApi.protocolVersion == 1);
        // Each row pairs a query with the expected class name, and the query is the assert
        // message, so a failure names the query that failed.
        String[][] cases = {{"开始游戏", ValbeVoPlayActivity.class.getName()}, {"家庭模式", ValbeVoFamilyActivity.class.getName()},
                {"开通会员", PayActivity.class.getName()}, {"分享下载", ValbeVoShareActivity.class.getName()},
                {"找好友", ValbeVoFriendActivity.class.getName()}};
        for (String[] c : cases) {
            activity.onNluQuery(c[0]);
            idle();
            assertEquals(c[0], c[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.onNluQuery("换头像");
        idle();
        assertTrue(activity.findValbeVoFragment() instanceof ValbeVoSetAvatarFragment);
        ValbeVoSetAvatarFragment avatars = (ValbeVoSetAvatarFragment) activity.findValbeVoFragment();
        // The avatar adapter fills asynchronously, so the test waits for it before going back to
        // the main fragment.
        waitFor(() -> !avatars.adapter.avatars.isEmpty());
        activity.onBackPressed();
        idle();
        // On the main fragment this query ends the app, which the exit hook records as one entry.
        activity.onNluQuery("返回");
        assertEquals(1, exits.size());
    }

    @Test
    public void redDotShowsTheFriendsBadge() throws Exception {
        launchLoggedIn("小画家", "http://127.0.0.1/a.png", 1);
        // The poll's answer makes btn_push visible once it arrives.
        waitFor(() -> view(R.id.btn_push).getVisibility() == View.VISIBLE);
    }

    @Test
    public void alpsDevicesAskForTheNotificationPermissionOnceAfterAPause() throws Exception {
        // Sets Robolectric's build manufacturer to the value the test name refers to, and
        // registers the registry installer as a provider before launch.
        org.robolectric.shadows.ShadowBuild.setManufacturer("alps");
        com.alibaba.SdkTests.provider(com.alibaba.genie.waft.gcs.registry.GenieRegistryInstaller.class,
                com.alibaba.genie.waft.gcs.registry.GenieRegistryInstaller.class.getName());
        launchLoggedIn("小画家", "http://127.0.0.1/a.png", 1);
        // The permission is requested only after a pause and resume that follows loginPending
        // becoming true.
        waitFor(() -> ValbeVoApi.loginPending);
        controller.pause().resume();
        waitFor(() -> server.last("Granted") != null);
        // The Granted request carries a 36-character apiAccessToken, and a service in the asserted
        // package is started.
        assertEquals(36, server.last("Granted").getJSONObject("params").getString("apiAccessToken").length());
        assertEquals("com.alibaba.ailabs.genie.smartapp", shadowOf(activity).getNextStartedService().getPackage());
        // A refusal plus a second resume on the same activity sends no Reject, since the request
        // was already made once.
        com.alibaba.ailabs.genie.authservice.RequestPermissionsImpl.userRefuses = true;
        ValbeVoApi.loginPending = true;
        controller.pause().resume();
        assertNull(server.last("Reject"));
        try {
            // A fresh launch asks again, and this time the refusal reaches the server as Reject;
            // the finally block resets the static flag so that later tests are not affected.
            launchLoggedIn("小画家", "http://127.0.0.1/a.png", 1);
            waitFor(() -> ValbeVoApi.loginPending);
            controller.pause().resume();
            waitFor(() -> server.last("Reject") != null);
        } finally {
            com.alibaba.ailabs.genie.authservice.RequestPermissionsImpl.userRefuses = false;
        }
    }
}
