/*
 * Runs three loaders with real graphics and a manually driven main looper. Each one must keep
 * running and draw something. Two frames taken 100 ms apart must differ, showing that the children
 * move.
 */
package app.sprite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import app.shape.ShapeGroup;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
// A library job: the plain application, whose start sends no request.
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibsSpriteLoadersTest {

    /**
     * Draws the loader onto a fresh 120 by 120 bitmap and returns its pixels, so two frames can be
     * compared cell by cell.
     */
    private static int[] frame(ShapeGroup loader) {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        loader.draw(new Canvas(bitmap));
        int[] pixels = new int[120 * 120];
        bitmap.getPixels(pixels, 0, 120, 0, 0, 120, 120);
        return pixels;
    }

    /**
     * Moves the main looper clock in 20 ms steps; 1100 ms is 55 steps.
     */
    private static void advance(int millis) {
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void loadersMoveTheirChildrenFromFrameToFrame() {
        // With the choreographer paused, frame callbacks run only as the looper clock is advanced.
        ShadowChoreographer.setPaused(true);
        for (ShapeGroup loader : new ShapeGroup[]{new BounceLoader(), new PulseLoader(), new RotatingLoader()}) {
            loader.setBounds(0, 0, 120, 120);
            loader.start();
            advance(1100);
            int[] before = frame(loader);
            advance(100);
            int[] after = frame(loader);

            assertTrue(loader.isRunning());
            // The class name labels the assertion that fails.
            assertFalse(loader.getClass().getSimpleName(), Arrays.equals(before, after));
            // At least one pixel not 0 shows the loader drew something.
            assertTrue(Arrays.stream(after).anyMatch(p -> p != 0));
        }
    }
}
