/*
 * Drives AgisManager against AssistantHost.agis(). It covers the id of the last ended TTS, the
 * face library lifecycle with its answers gathered in faces, and OpenAPI token requests. Token
 * answers arrive through the callback as "session data", and error answers, pushed through a
 * ResponseCallback binder, as "session code data".
 */
package com.alibaba.ailabs.genie.assistant.sdk;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.alibaba.SdkTests.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.ailabs.genie.assistant.sdk.agis.AgisManager;
import com.alibaba.ailabs.genie.assistant.sdk.agis.IFaceRecognizeCallback;
import com.alibaba.ailabs.genie.assistant.sdk.agis.ResponseCallback;
import com.alibaba.ailabs.ipc.ICommu;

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
public class SdkAgisTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Face answers are kept in arrival order: 0 for register, 1 for the recognized face, 2 for
     * delete and 3 for the failed register.
     */
    private final List<String> faces = new CopyOnWriteArrayList<>();
    private final IFaceRecognizeCallback callback = faces::add;

    /**
     * Waits until the answer at this index has arrived, then parses it as JSON.
     */
    private JSONObject face(int index) throws Exception {
        waitFor(() -> faces.size() > index);
        return new JSONObject(faces.get(index));
    }

    @Test
    public void ttsSessionFaceLibraryAndTokenGoThroughTheAgisService() throws Exception {
        host();
        AgisManager agis = AgisManager.getInstance(app);
        // The host reports that TTS 41 ended, and getPreviousEndTts must return that id.
        AssistantHost.agis().ttsEnded(41);
        assertEquals(41, agis.getPreviousEndTts());

        assertTrue(agis.initFaceRecognize("{}"));
        assertTrue(agis.registerFaceInfo("family", "mum", "/faces/mum.jpg", callback));
        assertEquals("0", face(0).getString("code"));
        assertTrue(agis.startFaceRecognize(callback));
        AssistantHost.agis().seeFace("/faces/mum.jpg");
        assertEquals("family/mum", face(1).getString("member"));
        assertTrue(agis.deleteFaceInfo("family", "mum", callback));
        assertTrue(agis.stopFaceRecognize());
        // A second stop returns false because recognition is already stopped.
        assertFalse(agis.stopFaceRecognize());
        assertTrue(agis.unInitFaceRecognize("{}"));
        // After unInit a register is refused, yet its callback still reports code "-1", which
        // arrives as the fourth answer.
        assertFalse(agis.registerFaceInfo("family", "dad", "/faces/dad.jpg", callback));
        assertEquals("-1", face(3).getString("code"));

        List<String> tokens = new CopyOnWriteArrayList<>();
        // A positive session number identifies the request, and the callback string begins with
        // it.
        int session = agis.getOpenApiAccessToken("{\"scope\":\"alerts\"}", (s, c, d) -> tokens.add(s + " " + d));
        assertTrue(session > 0);
        waitFor(() -> !tokens.isEmpty());
        // Removes the session prefix and its space to reach the JSON data.
        JSONObject token = new JSONObject(tokens.get(0).substring(tokens.get(0).indexOf(' ') + 1));
        assertTrue(tokens.get(0).startsWith(session + " "));
        assertEquals("{\"scope\":\"alerts\"}", token.getString("args"));
        assertFalse(token.getString("accessToken").isEmpty());
        // The answer echoes the args and holds a non-empty accessToken, but no uuid.
        assertFalse(token.has("uuid"));

        tokens.clear();
        Bundle error = new Bundle();
        error.putInt("s", session);
        error.putInt("c", -1);
        // A bundle with session s and code c = -1 is sent straight into a new ResponseCallback's
        // binder, and it must reach the lambda with null data.
        ICommu.Stub.asInterface(new ResponseCallback(app, (s, c, d) -> tokens.add(s + " " + c + " " + d)).getBinder()).onCommu(0, error);
        assertEquals(List.of(session + " -1 null"), tokens);
    }
}
