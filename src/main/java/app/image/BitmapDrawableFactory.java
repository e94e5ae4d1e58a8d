/*
 * Turns decoded images into drawables for display. A static bitmap becomes a BitmapDrawable over
 * the same bitmap, wrapped in an OrientedDrawable when its rotation or EXIF orientation calls for
 * it. Any other image type goes to the optional delegate, and null comes back when there is no
 * delegate or it declines. Each call is bracketed by a trace section.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.OrientedDrawable;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.systrace.FrescoSystrace;

public final class BitmapDrawableFactory implements DrawableFactory {

    /**
     * Consulted only for images that are not static bitmaps; may be null.
     */
    public final DrawableFactory delegate;

    public final Resources resources;

    public BitmapDrawableFactory(Resources resources, DrawableFactory delegate) {
        this.resources = resources;
        this.delegate = delegate;
    }

    @Override
    public final Drawable createDrawable(CloseableImage image) {
        try {
            FrescoSystrace.beginSection("DefaultDrawableFactory#createDrawable");

            if (image instanceof CloseableStaticBitmap) {
                CloseableStaticBitmap imageStatic = (CloseableStaticBitmap) image;
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, imageStatic.getUnderlyingBitmap());

                // Rotation 0 and -1 and EXIF 1 and 0 leave the bitmap unwrapped, so only other
                // values wrap it: rotation 90 with EXIF 1, or rotation 0 with EXIF 6, yields an
                // OrientedDrawable.
                if ((imageStatic.getRotationAngle() != 0 && imageStatic.getRotationAngle() != -1) || (imageStatic.getExifOrientation() != 1 && imageStatic.getExifOrientation() != 0)) {
                    OrientedDrawable rotationDrawableWrapper = new OrientedDrawable(bitmapDrawable, imageStatic.getRotationAngle(), imageStatic.getExifOrientation());
                    return rotationDrawableWrapper;
                }

                return bitmapDrawable;
            }

            if ((delegate != null) && delegate.supportsImageType(image)) {
                return delegate.createDrawable(image);
            }

            return null;
        } finally {
            FrescoSystrace.endSection();
        }
    }

    /**
     * Claims every image type, even those for which createDrawable returns null.
     */
    @Override
    public final boolean supportsImageType(CloseableImage image) {
        return true;
    }
}
