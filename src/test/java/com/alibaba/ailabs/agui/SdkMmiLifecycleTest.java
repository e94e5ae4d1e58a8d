/*
 * Registers ActivityLifecycle, with a default config that holds voice info, on the application. It
 * checks that AssistantHost reports the resumed activity's class name as the page, and that MMI
 * events dispatched through the host reach that activity only while it is resumed. After a pause
 * the page is cleared, and a newly set-up activity then becomes the page.
 */
package com.alibaba.ailabs.agui;

import static com.bralavan.funtouch.MainTestBase.waitFor;
import static com.alibaba.SdkTests.host;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.alibaba.ailabs.agui.bean.VoiceInfo;
import com.alibaba.ailabs.agui.event.MmiEvent;
import com.alibaba.ailabs.agui.event.MmiEventResponse;
import com.alibaba.ailabs.agui.event.OnMmiEventCallback;
import com.alibaba.ailabs.agui.lifecycle.ActivityLifecycle;
import com.alibaba.ailabs.agui.mmi.MmiInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.device.AssistantHost;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkMmiLifecycleTest {

    /**
     * Records every MMI event it is given and returns a null response.
     */
    public static class FrontActivity extends Activity implements OnMmiEventCallback {
        final List<MmiEvent> events = new CopyOnWriteArrayList<>();

        @Override
        public MmiEventResponse onDispatchEvent(MmiEvent event) {
            events.add(event);
            return null;
        }
    }

    /**
     * A separate subclass, so its class name differs from FrontActivity's in page().
     */
    public static class NextActivity extends FrontActivity {
    }

    @Test
    public void theResumedActivityIsReportedAndGetsTheMmiEventsUntilItPauses() {
        host();
        Application app = RuntimeEnvironment.getApplication();
        ActivityLifecycle lifecycle = new ActivityLifecycle(app);
        MmiInfo info = new MmiInfo();
        info.setInfo(MmiInfo.INFO_TYPE_VOICE, new VoiceInfo());
        lifecycle.setDefaultConfig(info);
        app.registerActivityLifecycleCallbacks(lifecycle);
        ActivityController<FrontActivity> front = Robolectric.buildActivity(FrontActivity.class).setup();
        // The page is reported asynchronously, so the test waits until it matches.
        waitFor(() -> FrontActivity.class.getName().equals(AssistantHost.mmi().page()));

        MmiEvent ok = new MmiEvent();
        ok.setCode(MmiEvent.EVENT_CODE_OK);
        AssistantHost.mmi().dispatch(ok);
        // The count is checked without waiting, so dispatch must have delivered the event by the
        // time it returns.
        assertEquals(1, front.get().events.size());

        front.pause();
        // After the pause the page becomes null, and the next dispatch must leave the count at
        // one.
        waitFor(() -> AssistantHost.mmi().page() == null);
        AssistantHost.mmi().dispatch(ok);
        assertEquals(1, front.get().events.size());

        Robolectric.buildActivity(NextActivity.class).setup();
        waitFor(() -> NextActivity.class.getName().equals(AssistantHost.mmi().page()));
        // Unregistering stops the lifecycle from reporting any further activities.
        app.unregisterActivityLifecycleCallbacks(lifecycle);
    }
}
