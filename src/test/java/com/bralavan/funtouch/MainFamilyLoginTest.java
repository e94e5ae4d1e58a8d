/*
 * Drives the phone-and-code login screen that the family button opens while no user is logged in.
 * Each test launches the main screen through MainTestBase, clicks the family button and checks
 * that the login activity is the one started. Robolectric only records started activities, so
 * `open` then builds that activity itself. The tests check that a bad phone number never reaches
 * the server as SendSmsCode, that the 60-second countdown runs, that login needs the agreement
 * checkbox, and that both back controls finish the screen.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.websocket.ValbeVoApi;
import standin.MainEvents;

/** Issue 4: ValbeVoLoginActivity, reached from the family button while logged out. */
public class MainFamilyLoginTest extends MainTestBase {
    private static final String PHONE = "13711112222";

    private ValbeVoLoginActivity open() {
        launch();
        click(R.id.btnStartPaint);
        // nextStarted takes the recorded intent off the queue; the login activity below is built
        // from its class alone, not from that intent.
        assertEquals(ValbeVoLoginActivity.class, nextStarted());
        ValbeVoLoginActivity login = Robolectric.buildActivity(ValbeVoLoginActivity.class).setup().get();
        idle();
        return login;
    }

    @Test
    public void getCodeChecksThePhoneThenCountsDown() throws Exception {
        ValbeVoLoginActivity login = open();
        login.findViewById(R.id.iv_get_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_phone)).setText("1371111222");
        login.findViewById(R.id.iv_get_code).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(server.last("SendSmsCode"));
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.iv_get_code).performClick();
        // The code request completes off the main thread, so waitFor both advances the looper and
        // polls until the countdown view shows.
        waitFor(() -> login.findViewById(R.id.tv_countdown).getVisibility() == View.VISIBLE);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.iv_get_code).getVisibility());
        // One second in, the label reads 60s; the next 61 seconds, passed one at a time, let every
        // reposted tick run until the get-code button is visible again.
        passSeconds(1);
        assertEquals("60s", ((TextView) login.findViewById(R.id.tv_countdown)).getText().toString());
        passSeconds(61);
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_get_code).getVisibility());
        assertTrue(!login.isAgreed);
    }

    @Test
    public void loginNeedsTheAgreementThenLogsInAndCloses() throws Exception {
        ValbeVoLoginActivity login = open();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.iv_get_code).performClick();
        // MainEvents holds the code the server issued for this phone, so the test types the real
        // code rather than a fixed one.
        waitFor(() -> MainEvents.current().code(PHONE) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(MainEvents.current().code(PHONE));
        // With the checkbox still unchecked, this click only toasts and does not log in.
        login.findViewById(R.id.iv_login).performClick();
        assertEquals("请点击勾选已知", ShadowToast.getTextOfLatestToast());
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.iv_login).performClick();
        waitFor(login::isFinishing);
        // Login is judged by its effects: ValbeVoApi.userId matches the server's user for the
        // phone, and the connected flag is set.
        assertEquals(MainEvents.current().user(PHONE).userId, ValbeVoApi.userId);
        assertTrue(ValbeVoApi.connected);
    }

    @Test
    public void backCloses() throws Exception {
        ValbeVoLoginActivity login = open();
        login.findViewById(R.id.tv_back).performClick();
        assertTrue(login.isFinishing());
        // A second instance is needed because the first is already finishing; this one checks the
        // other back control.
        ValbeVoLoginActivity other = Robolectric.buildActivity(ValbeVoLoginActivity.class).setup().get();
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
    }
}
