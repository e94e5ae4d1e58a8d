/*
 * Helps the SDK tests. provider builds and creates a ContentProvider through Robolectric under a
 * given authority, and host installs AssistantHost that way. drainIpc waits for the Router handler
 * thread to catch up.
 */
package com.alibaba;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.pm.ProviderInfo;

import com.alibaba.ailabs.ipc.Router;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;

import standin.device.AssistantHost;

/** Test support for the SDK tests: device stand-ins and waiting for the "ipc_core" thread. */
public final class SdkTests {
    private SdkTests() {
    }

    /**
     * The ProviderInfo carries only the authority, which is all the created provider gets.
     */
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
        // The handler runs posted tasks in order, so the latch counts down only after everything
        // queued before it has run; the assert fails if this takes more than ten seconds.
        Router.getHandler().post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
