package app.mainthread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.drawee.components.DeferredReleaser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A library job: the plain application, whose start sends no request.
@Config(application = Application.class)
public class LibsCallbackQueueTest {

    private final List<Thread> releasedOn = new ArrayList<>();
    private final DeferredReleaser.Releasable item = () -> releasedOn.add(Thread.currentThread());

    @Test
    public void releasedItemIsReleasedOnTheMainThreadAfterTheFrame() {
        DeferredReleaser releaser = new CallbackQueue();
        releaser.scheduleDeferredRelease(item);
        releaser.scheduleDeferredRelease(item);
        assertEquals(0, releasedOn.size());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), releasedOn);
    }

    @Test
    public void cancelledItemStaysAndOtherThreadsReleaseAtOnce() throws Exception {
        DeferredReleaser releaser = new CallbackQueue();
        releaser.scheduleDeferredRelease(item);
        releaser.cancelDeferredRelease(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, releasedOn.size());

        Thread worker = new Thread(() -> releaser.scheduleDeferredRelease(item));
        worker.start();
        worker.join();
        assertEquals(List.of(worker), releasedOn);
    }
}
