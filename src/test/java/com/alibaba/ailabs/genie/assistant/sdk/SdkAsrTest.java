/*
 * Registers ASRClient with AssistantHost.asr() and checks what the host can push to it. Status
 * strings become onASRStatusUpdated calls, NLU JSON becomes onNLUResult, split into domain and
 * command, and toClient bundles become notify events or asrToClient requests depending on their
 * id. The app context is filled by getAppContextData. The second test shows that a music-typed
 * listener handles only its own domains, and that checkBindUser changes with the account.
 */
package com.alibaba.ailabs.genie.assistant.sdk;

import static com.alibaba.SdkTests.drainIpc;
import static com.alibaba.SdkTests.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.ailabs.genie.assistant.sdk.asr.ASRClient;
import com.alibaba.ailabs.genie.assistant.sdk.asr.ASRCommandReturn;
import com.alibaba.ailabs.genie.assistant.sdk.asr.AppContextData;
import com.alibaba.ailabs.genie.assistant.sdk.asr.OnASRCommandListener;
import com.alibaba.ailabs.genie.assistant.sdk.asr.OnNotifyEvent;
import com.alibaba.ailabs.genie.assistant.sdk.asr.OnUserBindListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.device.AssistantHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkAsrTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every listener call is added here as a string, and the exact order is asserted.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final OnASRCommandListener listener = new OnASRCommandListener() {
        // The returned object is marked handled, which the host reads back as "isHandled".
        public ASRCommandReturn onNLUResult(String domain, String command, String param, Bundle data) {
            seen.add(domain + " " + command + " " + param);
            ASRCommandReturn handled = new ASRCommandReturn();
            handled.setHandled(true);
            return handled;
        }

        // Returns the request bundle unchanged.
        public Bundle asrToClient(Bundle data) {
            seen.add("request " + data.getInt("id"));
            return data;
        }

        public void getAppContextData(AppContextData data) {
            data.put("page", "draw");
        }

        public void onASRStatusUpdated(ASRStatus status, Bundle data) {
            seen.add(status.name());
        }
    };
    private final OnNotifyEvent notify = (type, arg1, data) -> seen.add("notify " + type + " " + arg1 + " " + data);
    private final OnUserBindListener bind = new OnUserBindListener() {
        public void onQrCodeCallBack(String qrCode) {
        }

        public void onUserBind(boolean isBind) {
        }
    };

    private static String nlp(String action) {
        return "{\"dm_result\":{\"action\":\"" + action + "\",\"action_param\":{\"word\":\"cat\"}},\"nlg_result\":{}}";
    }

    @Test
    public void aRegisteredClientGetsStatusCommandsAndRequestsFromTheAsrService() throws Exception {
        host();
        ASRClient client = new ASRClient(app).setOnASRCommandListener(listener).setOnNotifyEvent(notify).setPackageName("com.example.voice");
        client.init(app, false);
        // After init(app, false) the host's record for the client shows showUI false, and
        // showASRUI(true) turns it on.
        assertFalse(AssistantHost.asr().client("com.example.voice").getBoolean("showUI"));
        client.showASRUI(true);
        assertTrue(AssistantHost.asr().client("com.example.voice").getBoolean("showUI"));

        // The host's "start_recording" reaches the listener as ASR_STATUS_RECORD_START.
        AssistantHost.asr().status("start_recording");
        assertTrue(AssistantHost.asr().command(nlp("Action://Game/guess")).getBoolean("isHandled"));
        Bundle event = new Bundle();
        // With id 10007 the bundle arrives as notify with its type, arg1 and data; re-sent with id
        // 10099, it arrives as an asrToClient request instead.
        event.putInt("id", 10007);
        event.putInt("type", 2);
        event.putInt("arg1", 5);
        event.putString("data", "wish");
        AssistantHost.asr().toClient(event);
        event.putInt("id", 10099);
        AssistantHost.asr().toClient(event);
        assertEquals(List.of("ASR_STATUS_RECORD_START", "Game /guess {\"word\":\"cat\"}", "notify 2 5 wish", "request 10099"), seen);
        assertEquals("{\"page\":\"draw\"}", AssistantHost.asr().appContext());

        // Pending IPC work is drained first so that release is the last call and the host's client
        // record is then gone.
        drainIpc();
        client.release();
        assertNull(AssistantHost.asr().client("com.example.voice"));
    }

    @Test
    public void aTypedListenerOnlyHearsItsDomainsAndTheBindCheckFollowsTheAccount() {
        host();
        ASRClient client = new ASRClient(app).setOnASRCommandListener(listener).setPackageName("com.example.music")
                .setASRListenerType(OnASRCommandListener.ASRListenerType.MUSIC_LISTENER);
        client.init(app, true);
        // The music listener does not handle the air_conditioner domain but does handle Pause, so
        // seen holds only the Pause call.
        assertFalse(AssistantHost.asr().command(nlp("Action://air_conditioner/open")).getBoolean("isHandled"));
        assertTrue(AssistantHost.asr().command(nlp("Action://Pause")).getBoolean("isHandled"));
        assertEquals(List.of("Pause Pause {\"word\":\"cat\"}"), seen);

        // checkBindUser is false while an account is set and true once the account is null; the
        // finally block restores "genie-user" for the tests that follow.
        assertFalse(client.checkBindUser(bind));
        AssistantHost.userInfo().changeAccount(app, null);
        try {
            assertTrue(client.checkBindUser(bind));
        } finally {
            AssistantHost.userInfo().changeAccount(app, "genie-user");
        }
        client.release();
    }
}
