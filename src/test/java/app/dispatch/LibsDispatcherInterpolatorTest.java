/*
 * Checks DispatcherInterpolator in two ways: its curve at a few sample points, and its lookup of
 * main-thread coroutine dispatcher factories, whose first factory must give a dispatcher that runs
 * work on the main looper.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.internal.MainDispatcherFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A library job: the plain application, whose start sends no request.
@Config(application = Application.class)
public class LibsDispatcherInterpolatorTest {

    @Test
    public void interpolatesWithABounceAndLoadsTheMainDispatcher() {
        DispatcherInterpolator interpolator = new DispatcherInterpolator();
        // The samples trace a bounce within 0.01: 0 at the start, a first peak of 1 at 5/9, a dip
        // to 0.8 at 6/9, and 1 again at the end.
        assertEquals(0f, interpolator.getInterpolation(0f), 0.01f);
        assertEquals(1f, interpolator.getInterpolation(5 / 9f), 0.01f);
        assertEquals(0.8f, interpolator.getInterpolation(6 / 9f), 0.01f);
        assertEquals(1f, interpolator.getInterpolation(1f), 0.01f);

        // Only the first factory found is used, created with an empty list of other factories.
        MainDispatcherFactory factory = (MainDispatcherFactory) DispatcherInterpolator.mainDispatcherFactories().next();
        MainCoroutineDispatcher main = factory.createDispatcher(Collections.emptyList());
        boolean[] ran = new boolean[1];
        // The flag also records whether the task ran on the main looper.
        main.dispatch(EmptyCoroutineContext.INSTANCE, () -> ran[0] = Looper.myLooper() == Looper.getMainLooper());
        // dispatch only posts the task, so it has not run before the main looper is drained.
        assertFalse(ran[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
    }
}
