package com.alibaba;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import com.alibaba.ailabs.ipc.Router;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.device.AssistantHost;

/** Test support for the SDK tests: device stand-ins and waiting for the "ipc_core" thread. */
public final class SdkTests {
    private SdkTests() {
    }

    public static <T extends ContentProvider> T provider(Class<T> type, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        return Robolectric.buildContentProvider(type).create(info).get();
    }

    public static AssistantHost host() {
        return provider(AssistantHost.class, AssistantHost.AUTHORITY);
    }

    /** Waits until the "ipc_core" thread has run what is queued on it now. */
    public static void drainIpc() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Router.getHandler().post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Lets the clock run (main-looper tasks included) until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
