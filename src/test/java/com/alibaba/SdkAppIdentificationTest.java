/*
 * Checks that tapping layLocal on the main screen logs in with ids from UserInfoManager, stores
 * them in ValbeVoApi and the shared preferences, and sends them in the Launch request. The
 * expected ids come from asking UserInfoManager again for this app's package name, so the test
 * compares against whatever AssistantHost answers rather than fixed values.
 */
package com.alibaba;

import static com.alibaba.SdkTests.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.alibaba.ailabs.genie.assistant.sdk.account.UserInfoManager;
import com.bralavan.funtouch.MainTestBase;
import com.bralavan.funtouch.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.websocket.ValbeVoApi;

/** The app's device-account login (main screen, layLocal) through UserInfoManager. */
public class SdkAppIdentificationTest extends MainTestBase {

    /** What the assistant answers this app for the id type. */
    private static JSONObject assistant(String type) throws Exception {
        // The answer arrives through a callback, so it is collected in a thread-safe list and
        // waited for; only the data string d is kept.
        List<String> answer = new CopyOnWriteArrayList<>();
        assertTrue(UserInfoManager.getInstance(RuntimeEnvironment.getApplication())
                .getIdentifciationID(type, ValbeVoApi.packageName, "PACKAGE_NAME", (s, c, d) -> answer.add(d)));
        waitFor(() -> !answer.isEmpty());
        // The payload is read from commands[0].payload of the answer's JSON.
        return new JSONObject(answer.get(0)).getJSONArray("commands").getJSONObject(0).getJSONObject("payload");
    }

    /**
     * Returns the first entry of the payload's unionIds array.
     */
    private static String unionId(JSONObject payload) throws Exception {
        return payload.getJSONArray("unionIds").getJSONObject(0).getString("unionId");
    }

    @Test
    public void theDeviceLoginTakesTheUserAndDeviceIdsFromTheAssistantThenLaunchesTheSkill() throws Exception {
        // AssistantHost is installed before launch so the SDK's identification calls have a
        // provider to reach.
        host();
        launch();
        click(R.id.layLocal);
        // The server seeing a Launch request marks the login as finished.
        waitFor(() -> server.last("Launch") != null);

        // The user id must be the USER_ID unionId, the device id the DEVICE_ID openId, and the
        // device union id the DEVICE_ID unionId.
        JSONObject device = assistant("DEVICE_ID");
        assertEquals(unionId(assistant("USER_ID")), ValbeVoApi.userId);
        assertEquals(device.getString("openId"), ValbeVoApi.deviceId);
        assertEquals(unionId(device), ValbeVoApi.deviceUnionId);
        // These are the preferences named after the package, opened in mode 0.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        assertEquals(ValbeVoApi.userId, prefs.getString("sUserId", null));
        assertEquals(ValbeVoApi.deviceId, prefs.getString("deviceId", null));
        assertEquals(ValbeVoApi.deviceUnionId, prefs.getString("deviceUnionId", null));
        JSONObject launch = server.last("Launch");
        assertEquals(List.of(ValbeVoApi.userId, ValbeVoApi.deviceId, ValbeVoApi.deviceUnionId),
                List.of(launch.getString("userId"), launch.getString("deviceId"), launch.getString("deviceUnionId")));
    }
}
