/*
 * Checks the nickname editor opened from the user-info screen against the server started by
 * FriendScreensSupport. Each test begins with the editor already showing the server's current
 * nickname. The first test draws a new random name, saves it and checks that it reaches the
 * server, the static ValbeVoApi.appName and the user-info text view. The second test checks that a
 * name that is too long is stopped with a toast before any request is sent.
 */
package com.bralavan.funtouch;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.bralavan.funtouch.FriendScreensSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.websocket.ValbeVoApi;

import com.bralavan.funtouch.nickname.ValbeVoSetNicknameFragment;
import com.bralavan.funtouch.userinfo.UserInfoActivity;
import com.bralavan.funtouch.userinfo.UserInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class NicknameScreenTest {
    private GameServer server;
    private UserInfoActivity activity;
    private ValbeVoSetNicknameFragment fragment;

    /**
     * Waiting for both the fragment type and its label means the tests start only after the
     * current nickname has loaded, so the later label checks compare against a known starting
     * value.
     */
    @Before
    public void open() throws Exception {
        server = FriendScreensSupport.start();
        activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.info_edit_nickname_btn).performClick();
        waitFor(() -> shown() instanceof ValbeVoSetNicknameFragment
                && "快乐画家".equals(((ValbeVoSetNicknameFragment) shown()).nicknameLabel.getText().toString()));
        fragment = (ValbeVoSetNicknameFragment) shown();
    }

    @After
    public void close() {
        server.stop();
    }

    /**
     * The fragment held in R.id.main, which switches between the user-info and nickname screens.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main);
    }

    @Test
    public void aRandomNicknameCanBeChangedAndSaved() throws Exception {
        assertEquals(View.VISIBLE, fragment.confirmButton.getVisibility());
        fragment.refreshButton.performClick();
        // The refresh button replaces the shown name with the next one from the server, which here
        // is always "小小神笔".
        waitFor(() -> "小小神笔".equals(fragment.nicknameLabel.getText().toString()));
        fragment.confirmButton.performClick();
        // Blocks until the save request reaches the server, so that last() below has something to
        // read.
        waitForRequest(server, "SetNickname", 1);
        assertEquals("小小神笔", server.last("SetNickname").getJSONObject("params").getString("nickname"));
        // After a successful save the editor gives way to the user-info fragment, and only then
        // are the stored name and the label checked.
        waitFor(() -> shown() instanceof UserInfoFragment);
        assertEquals("小小神笔", ValbeVoApi.appName);
        assertEquals("小小神笔", ((TextView) activity.findViewById(R.id.info_nickname_tv)).getText().toString());
    }

    @Test
    public void aNicknameOfMoreThanSevenCharactersIsRefused() throws Exception {
        // The field is set directly to eight characters, one more than the limit, so the length
        // check runs without needing the refresh button to produce a long name.
        fragment.nickname = "一二三四五六七八";
        fragment.confirmButton.performClick();
        assertEquals("昵称最多7个字", ShadowToast.getTextOfLatestToast());
        // An absent request cannot be waited for, so a short fixed pause gives any stray send time
        // to arrive before the empty check.
        Thread.sleep(200);
        assertTrue(server.requests("SetNickname").isEmpty());
    }
}
