/*
 * Tests UserInfoManager against AssistantHost.userInfo(). Identification gives each app its own
 * openId, while the unionId is shared per account. Account changes reach registered listeners on
 * the main looper, and with no account an identification request is refused.
 */
package com.alibaba.ailabs.genie.assistant.sdk;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.alibaba.SdkTests.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.ailabs.genie.assistant.sdk.account.IUserInfoUpdate;
import com.alibaba.ailabs.genie.assistant.sdk.account.UserInfoManager;
import com.alibaba.ailabs.genie.assistant.sdk.agis.IResponseCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.device.AssistantHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkUserInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * Answers are stored as "code data".
     */
    private final IResponseCallback callback = (session, code, data) -> answers.add(code + " " + data);

    /**
     * Clears the old answers, asks for the id, expects code 0, removes the two-character "0 "
     * prefix, checks that there is no uuid and returns commands[0].payload.
     */
    private JSONObject identify(String type, String app) throws Exception {
        answers.clear();
        assertTrue(UserInfoManager.getInstance(this.app).getIdentifciationID(type, app, "PACKAGE_NAME", callback));
        waitFor(() -> !answers.isEmpty());
        assertTrue(answers.get(0).startsWith("0 "));
        JSONObject data = new JSONObject(answers.get(0).substring(2));
        assertFalse(data.has("uuid"));
        return data.getJSONArray("commands").getJSONObject(0).getJSONObject("payload");
    }

    @Test
    public void identificationGivesAPerAppOpenIdAndOneUnionIdPerAccount() throws Exception {
        host();
        JSONObject user = identify("USER_ID", "com.example.a");
        JSONObject userInB = identify("USER_ID", "com.example.b");
        JSONObject device = identify("DEVICE_ID", "com.example.a");

        // The user's openId differs between the two apps and from the device's openId, while its
        // unionId is the same in both apps.
        assertNotEquals(user.getString("openId"), userInB.getString("openId"));
        String unionId = user.getJSONArray("unionIds").getJSONObject(0).getString("unionId");
        assertEquals(unionId, userInB.getJSONArray("unionIds").getJSONObject(0).getString("unionId"));
        assertNotEquals(user.getString("openId"), device.getString("openId"));
    }

    @Test
    public void anAccountChangeReachesTheRegisteredListenersOnly() {
        host();
        UserInfoManager manager = UserInfoManager.getInstance(app);
        List<String> updates = new CopyOnWriteArrayList<>();
        // Records whether the update came on the main looper.
        IUserInfoUpdate listener = () -> updates.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other");
        assertTrue(manager.registerUserInfoListener(app, listener));
        try {
            AssistantHost.userInfo().changeAccount(app, null);
            // The notification is posted to the main looper, so the looper is idled before
            // checking.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("main"), updates);
            // With no account the identification request itself returns false.
            assertFalse(manager.getIdentifciationID("USER_ID", "com.example.a", "PACKAGE_NAME", callback));
        } finally {
            AssistantHost.userInfo().changeAccount(app, "genie-user");
        }
        // Once the account is restored, updateAccountInfo succeeds.
        assertTrue(manager.updateAccountInfo());
        assertTrue(manager.unregisterUserInfoListener(app, listener));
        AssistantHost.userInfo().changeAccount(app, "genie-user");
        shadowOf(Looper.getMainLooper()).idle();
        // The count is two: one update from the null change and one from the restore in finally,
        // and the change made after unregistering adds nothing.
        assertEquals(2, updates.size());
        // Unregistering a listener that was never registered returns false.
        assertFalse(manager.unregisterUserInfoListener(app, () -> { }));
    }
}
