/*
 * Checks that posting CallbackQueue's flush task runs each queued callback exactly once, and on
 * the main thread.
 */
package app.mainthread;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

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

    @Test
    public void flushRunsEachPendingCallbackOnceOnTheMainThread() {
        CallbackQueue queue = new CallbackQueue();
        List<Thread> ranOn = new ArrayList<>();
        queue.pendingCallbacks.add(() -> ranOn.add(Thread.currentThread()));
        // The flush task is posted and the looper drained twice; the list holding one entry shows
        // that the first flush removed the callback.
        for (int i = 0; i < 2; i++) {
            queue.handler.post(queue.flushTask);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(Looper.getMainLooper().getThread()), ranOn);
    }
}
