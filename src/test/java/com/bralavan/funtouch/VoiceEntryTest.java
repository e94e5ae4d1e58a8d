/*
 * Drives the logged-in main screen with a recognised-speech bundle sent through the assistant
 * host's ASR channel. While the screen is resumed the phrase opens the friend screen. Once it is
 * paused, the same bundle starts nothing.
 */
package com.bralavan.funtouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import com.alibaba.SdkTests;
import com.bralavan.funtouch.friend.ValbeVoFriendActivity;

import org.junit.Test;

import app.websocket.ValbeVoApi;
import standin.device.AssistantHost;

/** Text the device's speech recognition hands to the app reaches the front screen's voice entry. */
public class VoiceEntryTest extends MainTestBase {

    @Test
    public void recognisedTextReachesTheResumedScreenOnly() throws Exception {
        SdkTests.host();
        launchLoggedIn("小画家", "http://127.0.0.1/a.png", 1);
        waitFor(() -> ValbeVoApi.protocolVersion == 1);
        Bundle heard = new Bundle();
        heard.putInt("id", 10002);
        heard.putString("data", "找好友");
        // The reply from toClient carries no data. The effect is checked only after idle(), as the
        // next activity started.
        assertNull(AssistantHost.asr().toClient(heard).getString("data"));
        idle();
        assertEquals(ValbeVoFriendActivity.class, nextStarted());

        controller.pause();
        // After the pause, no client is left under the key made of the package name, "_" and the
        // main activity's class name. The second send must then start no activity.
        assertNull(AssistantHost.asr().client(activity.getPackageName() + "_" + ValbeVoMainActivity.class.getName()));
        AssistantHost.asr().toClient(heard);
        idle();
        assertNull(nextStarted());
    }
}
