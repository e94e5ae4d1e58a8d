/*
 * Exercises the image display path on a real image pipeline. BitmapDrawableFactory must turn a
 * static bitmap into a drawable that honours its rotation and EXIF orientation.
 * ImageControllerBuilder must build a controller that shows a cached image once attached and
 * releases it after detaching. Release waits for the main looper rather than happening inside
 * onDetach.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.ImmutableList;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerFactory;
import com.facebook.drawee.drawable.OrientedDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
// A library job: the plain application, whose start sends no request.
@Config(application = Application.class)
public class LibsImageControllerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();
    /**
     * The bitmap is 4 by 2, so a quarter turn shows up as swapped intrinsic sizes.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);

    /**
     * The release callback does nothing, so closing a reference never recycles the shared bitmap.
     */
    private CloseableStaticBitmap image(int rotation, int exifOrientation) {
        return new CloseableStaticBitmap(bitmap, b -> { }, ImmutableQualityInfo.FULL_QUALITY, rotation, exifOrientation);
    }

    @Test
    public void factoryMakesDrawableOfStaticBitmapTurnedAsItsOrientationSays() {
        BitmapDrawableFactory factory = new BitmapDrawableFactory(resources, null);

        // Rotation 0 with EXIF orientation 1 needs no turn, so the drawable wraps the very same
        // bitmap.
        Drawable upright = factory.createDrawable(image(0, 1));
        assertSame(bitmap, ((BitmapDrawable) upright).getBitmap());
        // A 90 degree rotation and EXIF orientation 5 each swap width and height: the 4 by 2
        // bitmap comes back 2 wide and 4 high inside an OrientedDrawable.
        Drawable rotated = factory.createDrawable(image(90, 0));
        Drawable exifTransposed = factory.createDrawable(image(0, 5));
        for (Drawable turned : new Drawable[]{rotated, exifTransposed}) {
            assertTrue(turned instanceof OrientedDrawable);
            assertEquals(2, turned.getIntrinsicWidth());
            assertEquals(4, turned.getIntrinsicHeight());
        }
    }

    @Test
    public void builtControllerShowsThePipelinesImageAndReleasesItOnTheMainThread() {
        // Buffer memory chunks are chosen when the pipeline is initialised for this test.
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        ImagePipeline pipeline = ImagePipelineFactory.getInstance().getImagePipeline();
        ImageRequest request = ImageRequest.fromUri("file:///sdcard/a.png");
        // The image goes into the bitmap memory cache under the request's own key, so the
        // controller can find it there without reading the file path.
        pipeline.getBitmapMemoryCache().cache(pipeline.getCacheKeyFactory().getBitmapCacheKey(request, null),
                CloseableReference.<CloseableImage>of(image(90, 0)));
        PipelineDraweeControllerFactory controllers = new PipelineDraweeControllerFactory();
        // The controller factory shares the pipeline's bitmap cache, releases through the deferred
        // releaser and takes the factory under test as its only custom drawable factory.
        controllers.init(resources, DeferredReleaser.getInstance(), null, UiThreadImmediateExecutorService.getInstance(),
                pipeline.getBitmapMemoryCache(), ImmutableList.<DrawableFactory>of(new BitmapDrawableFactory(resources, null)), null);

        // The two empty sets give the builder no listeners.
        PipelineDraweeController controller = new ImageControllerBuilder(context, controllers, pipeline,
                Collections.emptySet(), Collections.emptySet()).setImageRequest(request).obtainController();
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(resources).build();
        controller.setHierarchy(hierarchy);
        // Attaching starts the fetch; the image only reaches the hierarchy once the main looper
        // runs its posted work.
        controller.onAttach();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hierarchy.hasImage());

        // Detaching defers the release, so the image stays shown until the main looper is drained
        // and then disappears.
        controller.onDetach();
        assertTrue(hierarchy.hasImage());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hierarchy.hasImage());
    }
}
