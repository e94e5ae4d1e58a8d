package com.alibaba.ailabs.agui;

import static com.alibaba.SdkTests.await;
import static com.alibaba.SdkTests.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    public static class FrontActivity extends Activity implements OnMmiEventCallback {
        final List<MmiEvent> events = new CopyOnWriteArrayList<>();

        @Override
        public MmiEventResponse onDispatchEvent(MmiEvent event) {
            events.add(event);
            MmiEventResponse response = new MmiEventResponse();
            response.setHandled(true);
            response.setData("ok " + event.getCode());
            return response;
        }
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
        await(() -> FrontActivity.class.getName().equals(AssistantHost.mmi().page()));

        MmiEvent ok = new MmiEvent();
        ok.setCode(MmiEvent.EVENT_CODE_OK);
        ok.setSource(MmiEvent.EVENT_SOURCE_SPEECH);
        ok.setData("好的");
        ok.setTime(1234L);
        MmiEventResponse response = AssistantHost.mmi().dispatch(ok);
        assertTrue(response.isHandled());
        assertEquals("ok 201", response.getData());
        MmiEvent got = front.get().events.get(0);
        assertEquals(List.of(201, 8, 1234L, "好的"), List.of(got.getCode(), got.getSource(), got.getTime(), got.getData()));

        front.pause();
        await(() -> AssistantHost.mmi().page() == null);
        assertFalse(AssistantHost.mmi().dispatch(ok).isHandled());
        assertEquals(1, front.get().events.size());
        app.unregisterActivityLifecycleCallbacks(lifecycle);
    }
}
