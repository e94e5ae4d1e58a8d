/*
 * Tests VisionClient against AssistantHost.vision(). A started client sends its width, mode and
 * center flag to the host and receives status 0. A second client that starts while the first owns
 * the camera receives -2, and stopping the owner clears the host's owner.
 */
package com.alibaba.ailabs.genie.assistant.sdk;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.alibaba.SdkTests.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.ailabs.genie.assistant.sdk.vision.VisionClient;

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
public class SdkVisionTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> got = new CopyOnWriteArrayList<>();
    /**
     * Collects frame sizes and status codes in one list so the checks can search it.
     */
    private final VisionClient.OnDataListerner frames = data -> got.add("frame " + data.length);
    private final VisionClient.onStatusListerner status = code -> got.add("status " + code);
    private final VisionClient.onStatusListerner otherStatus = code -> got.add("other " + code);

    @Test
    public void aStartedClientOwnsTheCameraAndGetsItsStatusUntilItStops() {
        host();
        VisionClient vision = new VisionClient(app);
        vision.setSize(4, 2, frames);
        vision.setStatusListerner(status);
        vision.setMode(VisionClient.SCENE_MODE_MONITOR);
        vision.start();
        waitFor(() -> got.contains("status 0"));
        // The host's request bundle holds the width under "w", the mode under "m" and the center
        // flag under "c".
        assertEquals(4, AssistantHost.vision().request().getInt("w"));
        assertEquals(VisionClient.SCENE_MODE_MONITOR, AssistantHost.vision().request().getInt("m"));
        vision.setCenter(true);
        // setCenter is sent after start and arrives asynchronously, so the test waits for "c".
        waitFor(() -> AssistantHost.vision().request().getBoolean("c"));

        // Frames: Robolectric's ImageReader gives images without planes, so onData cannot be reached here.
        VisionClient other = new VisionClient(app);
        other.setSize(4, 2, frames);
        other.setStatusListerner(otherStatus);
        other.start();
        // The second client receives -2 because the first still owns the camera.
        waitFor(() -> got.contains("other -2"));

        vision.stop();
        waitFor(() -> AssistantHost.vision().owner() == null);
        other.stop();
        // Only the second client's listener saw -2; the owner's listener never did.
        assertTrue(got.contains("other -2") && !got.contains("status -2"));
    }
}
