package app.image2;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import drawables.DrawableCreator;
import images.DecodedImage;
import images.StaticBitmapImage;
import orientation.RotatedDrawable;
import tracing.PerfTracer;

/**
 * Wraps static bitmaps in a BitmapDrawable and hands every other image type to the delegate.
 */
public final class BitmapDrawableFactory implements DrawableCreator {

    public final DrawableCreator delegate;

    public final Resources resources;

    public BitmapDrawableFactory(Resources resources, DrawableCreator delegate) {
        this.resources = resources;
        this.delegate = delegate;
    }

    @Override
    public final Drawable createDrawable(DecodedImage image) {
        try {
            PerfTracer.mark();

            if (image instanceof StaticBitmapImage) {
                StaticBitmapImage imageStatic = (StaticBitmapImage) image;
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, imageStatic.bitmap);

                // Rotation 0 or -1 and EXIF orientation 1 or 0 all mean no turn. Rotation 90, or
                // rotation 0 with EXIF 6, gets wrapped.
                if ((imageStatic.rotationAngle != 0 && imageStatic.rotationAngle != -1) || (imageStatic.exifOrientation != 1 && imageStatic.exifOrientation != 0)) {
                    RotatedDrawable rotationDrawableWrapper = new RotatedDrawable(bitmapDrawable, imageStatic.rotationAngle, imageStatic.exifOrientation);
                    return rotationDrawableWrapper;
                }

                return bitmapDrawable;
            }

            if ((delegate != null) && delegate.supports(image)) {
                return delegate.createDrawable(image);
            }

            // Null is returned when the image is not static and the delegate is absent or does not
            // support it.
            return null;
        } finally {
            // Runs on every return path, so each mark at entry is paired with one here.
            PerfTracer.mark();
        }
    }

    @Override
    public final boolean supports(DecodedImage image) {
        // Claims every image, even though createDrawable can return null.
        return true;
    }
}
