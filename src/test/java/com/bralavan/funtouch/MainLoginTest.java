/*
 * Tests the main screen's login paths while logged out: the privacy panel and its saved answer,
 * phone and agreement checks before an SMS code is sent, the countdown on the get-code button, and
 * SMS and visitor login. It also covers what a completed login fills in: the saved user id, the
 * avatar and nickname screens a new user passes through, and the header filled from user info.
 * Everything goes through the launched activity and the GameServer from MainTestBase. Waits are
 * used wherever a server reply arrives on another thread.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.util.Log;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralavan.funtouch.avatar.ValbeVoSetAvatarFragment;
import com.bralavan.funtouch.nickname.ValbeVoSetNicknameFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.websocket.ValbeVoApi;
import standin.MainEvents;

/** Issue 4: privacy panel, phone, visitor and SMS login on the main screen, what login fills in. */
public class MainLoginTest extends MainTestBase {
    private static final String PHONE = "13912345678";

    @Test
    public void agreeingToPrivacyIsSavedAndThePanelStaysHiddenOnTheNextStart() {
        launch();
        click(R.id.btnAgreePrivacy);
        assertEquals(View.INVISIBLE, view(R.id.llAgreement).getVisibility());
        // The answer is saved under agreePrivacy in the app's preferences, and the second launch
        // below reads it from there.
        assertTrue(activity.getSharedPreferences("com.bralavan.funtouch", 0).getBoolean("agreePrivacy", false));
        // Only the activity is rebuilt, so the second launch sees the saved flag and keeps the
        // panel hidden.
        ValbeVoApi.enabled = false;
        launch();
        assertEquals(View.INVISIBLE, view(R.id.llAgreement).getVisibility());
    }

    @Test
    public void rejectingPrivacyFinishesAndThePolicyLinkOpensTheWebPage() {
        launch();
        TextView text = (TextView) view(R.id.txtPrivacyInfo);
        ((Spanned) text.getText()).getSpans(51, 59, ClickableSpan.class)[0].onClick(text);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValbeVoWebViewActivity.class, classOf(web));
        assertEquals("https://www.valbevo.example/terms/app-privacy.html", web.getStringExtra("url"));
        // Rejecting the privacy terms finishes the activity rather than hiding the panel.
        click(R.id.btnRejectPrivacy);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getCodeChecksPhoneAndAgreementBeforeSending() {
        launch();
        click(R.id.layRoomOwner);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Ten digits starting with 2 fail the format check after passing the empty check.
        type(R.id.etPhoneInput, "2391234567");
        click(R.id.layRoomOwner);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(R.id.etPhoneInput, PHONE);
        click(R.id.layRoomOwner);
        // With a valid phone, the missing agreement is the last check; none of the three clicks
        // sends SendSmsCode.
        assertEquals("请先勾选同意《用户隐私协议》", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("SendSmsCode"));
    }

    @Test
    public void getCodeSendsAndCountsDownOnTheButton() throws Exception {
        launch();
        type(R.id.etPhoneInput, PHONE);
        ((CheckBox) view(R.id.cbAgreement)).setChecked(true);
        click(R.id.layRoomOwner);
        // The test waits for http_panel to become visible before reading the recorded SendSmsCode
        // request.
        waitFor(() -> view(R.id.http_panel).getVisibility() == View.VISIBLE);
        assertEquals(PHONE, server.last("SendSmsCode").getJSONObject("params").getString("phone"));
        passSeconds(1);
        // The label carries the remaining seconds in the button text and returns to the plain
        // label once the count ends.
        assertEquals("发送验证码(60s可重新发送)", ((TextView) view(R.id.txtGetCode)).getText().toString());
        passSeconds(61);
        assertEquals("发送验证码", ((TextView) view(R.id.txtGetCode)).getText().toString());
    }

    @Test
    public void smsLoginLogsInWithTheRightCodeAndShowsTheServerMessageOtherwise() throws Exception {
        launch();
        type(R.id.etPhoneInput, PHONE);
        ((CheckBox) view(R.id.cbAgreement)).setChecked(true);
        click(R.id.layRoomOwner);
        waitFor(() -> MainEvents.current().code(PHONE) != null);
        // Chooses a code sure to differ from the real one: 111111 if the server issued 000000,
        // otherwise 000000.
        type(R.id.etCodeInput, "000000".equals(MainEvents.current().code(PHONE)) ? "111111" : "000000");
        click(R.id.layHistory);
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.etCodeInput, MainEvents.current().code(PHONE));
        click(R.id.layHistory);
        // A non-empty userId marks the completed login; the same id is then saved under sUserId.
        waitFor(() -> !ValbeVoApi.userId.isEmpty());
        assertEquals(MainEvents.current().user(PHONE).userId, ValbeVoApi.userId);
        assertEquals(ValbeVoApi.userId, activity.getSharedPreferences("com.bralavan.funtouch", 0).getString("sUserId", ""));
        // A new user sets the avatar, then the nickname, and is left on the main screen alone.
        waitFor(() -> activity.findValbeVoFragment() instanceof ValbeVoSetAvatarFragment
                && ((ValbeVoSetAvatarFragment) activity.findValbeVoFragment()).avatarList.getChildCount() > 0);
        ValbeVoSetAvatarFragment avatar = (ValbeVoSetAvatarFragment) activity.findValbeVoFragment();
        // Picks the first avatar, then confirms, which moves on to the nickname screen.
        avatar.avatarList.getChildAt(0).performClick();
        avatar.confirmButton.performClick();
        waitFor(() -> activity.findValbeVoFragment() instanceof ValbeVoSetNicknameFragment
                && ((ValbeVoSetNicknameFragment) activity.findValbeVoFragment()).nickname != null);
        ((ValbeVoSetNicknameFragment) activity.findValbeVoFragment()).confirmButton.performClick();
        waitFor(() -> activity.findValbeVoFragment() instanceof ValbeVoMainFragment);
        assertEquals(1, ((ViewGroup) view(R.id.main)).getChildCount());

        // A second new phone has a profile of its own, still empty: the avatar screen again.
        newPhoneLogsIn("13900000002");
        // newPhoneLogsIn returns only after the avatar screen is shown, so these fields are read
        // after the second login has run.
        assertEquals("", ValbeVoApi.appName);
        assertEquals("", ValbeVoApi.region);
    }

    @Test
    public void userInfoAnswersQueuedTogetherPushTheAvatarScreenOnce() {
        launch();
        // Two messages are queued before the looper runs; idle handles both, and a back stack of
        // one entry shows that the second did not push another screen.
        activity.uiHandler.sendEmptyMessage(0);
        activity.uiHandler.sendEmptyMessage(0);
        idle();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** A fresh start, logged out, and an SMS login with phone: a new user reaches the avatar screen. */
    private void newPhoneLogsIn(String phone) {
        // ValbeVoApi.userId is static and survives the earlier login in the same test, so it is
        // cleared for the relaunch to start logged out.
        ValbeVoApi.userId = "";
        launch();
        type(R.id.etPhoneInput, phone);
        ((CheckBox) view(R.id.cbAgreement)).setChecked(true);
        click(R.id.layRoomOwner);
        waitFor(() -> MainEvents.current().code(phone) != null);
        type(R.id.etCodeInput, MainEvents.current().code(phone));
        click(R.id.layHistory);
        waitFor(() -> activity.findValbeVoFragment() instanceof ValbeVoSetAvatarFragment);
    }

    @Test
    public void visitorLoginLogsInWithTheDeviceCodeOneVisitorPerInstall() {
        launch();
        // layWechat starts the visitor login, and one of the requests the server received carries
        // did set to true.
        click(R.id.layWechat);
        waitFor(() -> !ValbeVoApi.userId.isEmpty());
        assertTrue(server.received.stream().anyMatch(r -> r.optBoolean("did")));
        assertEquals(ValbeVoApi.userId, activity.getSharedPreferences("com.bralavan.funtouch", 0).getString("sUserId", ""));
        // Logged out and started again, the same install logs in as the same visitor.
        String visitor = ValbeVoApi.userId;
        // Removing sUserId and clearing userId makes the next start logged out; getting the same
        // id back shows that the visitor is tied to the install, not to the session.
        activity.getSharedPreferences("com.bralavan.funtouch", 0).edit().remove("sUserId").commit();
        ValbeVoApi.userId = "";
        launch();
        click(R.id.layWechat);
        waitFor(() -> !ValbeVoApi.userId.isEmpty());
        assertEquals(visitor, ValbeVoApi.userId);
    }

    @Test
    public void userInfoFillsTheHeader() {
        launchLoggedIn("小画家", "http://127.0.0.1/avatar.png", 2);
        // The first resume found the main fragment to refresh the user with.
        assertTrue(ShadowLog.getLogsForTag("MyValbeVoMainActivity").stream().noneMatch(l -> l.type == Log.ERROR));
        waitFor(() -> ((TextView) view(R.id.tv_name)).getText().toString().equals("小画家"));
        assertEquals("开通会员", ((TextView) view(R.id.txt_vip)).getText().toString());
        assertEquals("今日剩余免费次数：2", ((TextView) view(R.id.tv_free_times)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.btnFuncFriend).getVisibility());
        // accountId is filled later by another request, so it is waited for separately from the
        // header.
        waitFor(() -> !ValbeVoApi.accountId.isEmpty());
    }

    @Test
    public void aUserWithoutNicknameIsSentToTheNicknameScreen() {
        // An empty nickname with an avatar set sends the user to the nickname screen instead of
        // leaving them on the main screen.
        launchLoggedIn("", "http://127.0.0.1/avatar.png", 2);
        waitFor(() -> activity.findValbeVoFragment() instanceof ValbeVoSetNicknameFragment);
    }
}
