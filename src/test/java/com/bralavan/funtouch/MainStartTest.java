/*
 * Tests how the program starts: the application class, the main fragment placed in the container,
 * and handlers shared between the activity and the fragment. It also covers the work that follows
 * start or login: token refresh, saving the user, launch results, voice queries and the exit
 * paths. Exits go through the exit hook from MainTestBase, so the tests count them instead of
 * ending the process.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bralavan.funtouch.friend.ValbeVoFriendActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.websocket.ValbeVoApi;

/** Issue 3: the program's start through the application class, the base activity's wiring. */
public class MainStartTest extends MainTestBase {

    @Test
    public void launcherStartsThroughTheApplicationWithTheMainFragmentInTheContainer() {
        launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ValbeVoApplication);
        assertEquals("com.bralavan.funtouch", ValbeVoApi.packageName);
        // The fragment in R.id.main is the one the activity returns, and both share the same two
        // handler objects.
        ValbeVoMainFragment fragment = (ValbeVoMainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main);
        assertSame(fragment, activity.findValbeVoFragment());
        assertSame(activity.uiHandler, fragment.uiHandler);
        assertSame(activity.mainHandler, fragment.mHandler);
        assertEquals(View.VISIBLE, view(R.id.llAgreement).getVisibility());
        // Start-up also sends a RedDotTip request without any click.
        waitFor(() -> server.last("RedDotTip") != null);
    }

    @Test
    public void aUiMessageAfterTheScreenIsGoneIsDropped() {
        launch();
        controller.pause().stop().destroy();
        // A UI message sent after destroy must be dropped quietly; the test passes as long as idle
        // throws nothing.
        activity.uiHandler.sendEmptyMessage(0);
        idle();
    }

    @Test
    public void fetchTokenStoresTheRefreshedToken() throws Exception {
        launch();
        ((ValbeVoApplication) RuntimeEnvironment.getApplication()).fetchToken();
        waitFor(() -> !activity.getSharedPreferences("com.bralavan.funtouch", 0).getString("token", "").isEmpty());
        // RefreshToken is sent with appKey as its token header, and the returned token is saved
        // under token.
        assertEquals(ValbeVoApi.appKey, server.last("RefreshToken").getJSONObject("headers").getString("token"));
    }

    @Test
    public void loginSuccessSavesTheUserAndLaunchFillsSocketUrlAndFreeVoiceTime() {
        launch();
        // onLoginSuccess saves the id and sets accessToken right away, while accountId and
        // retryCount come from the launch reply that follows.
        activity.onLoginSuccess("10001", "tok");
        assertEquals("10001", activity.getSharedPreferences("com.bralavan.funtouch", 0).getString("sUserId", ""));
        assertEquals("tok", ValbeVoApi.accessToken);
        waitFor(() -> !ValbeVoApi.accountId.isEmpty());
        assertEquals(server.socketUrl(), ValbeVoApi.accountId);
        assertEquals(60, ValbeVoApi.retryCount);
    }

    @Test
    public void voiceQueriesGoToTheFragmentAndExitWordsEndTheApp() {
        launch();
        activity.onNluQuery("我的好友");
        assertEquals(ValbeVoFriendActivity.class, nextStarted());
        activity.onNluQuery("退出游戏");
        assertEquals(1, exits.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchOrUserInfoErrorEndsTheProcess() {
        launch();
        // Pointing the server setting at port 1 makes both requests fail, and each failure calls
        // the exit hook, giving two entries.
        System.setProperty(standin.GameServer.SETTING, "http://127.0.0.1:1");
        ValbeVoApi.userId = "10001";
        fragment().launchSkill();
        fragment().getUser();
        waitFor(() -> exits.size() == 2);
    }

    @Test
    public void exitIntentEndsTheAppUnlessAPaymentJustHappened() {
        launch();
        ValbeVoApplication.hasInitialized = true;
        // With hasInitialized set, the first Exit intent is ignored and only the second one exits.
        controller.newIntent(new android.content.Intent().putExtra("Exit", true));
        assertEquals(0, exits.size());
        controller.newIntent(new android.content.Intent().putExtra("Exit", true));
        assertEquals(1, exits.size());
    }
}
