/*
 * Animates two small squares that move around the corners of a square area. Both RotatingBar
 * children get the same top-left cell and the same 1800 ms path of rotation, translation and
 * scale. The second bar is given startFrame 3, so it runs offset from the first. The bounds are
 * clipped to a square before they go to the superclass, and onChildrenCreated is left empty.
 */
package app.sprite;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.Log;

import app.animation.ShapeAnimatorBuilder;
import app.shape.AnimatedShape;
import app.shape.RectShape;
import app.shape.ShapeGroup;

public final class RotatingLoader extends ShapeGroup {
    @Override
    public final void onChildrenCreated(AnimatedShape... children) {
    }

    @Override
    public final AnimatedShape[] createChildren() {
        return new AnimatedShape[]{new RotatingBar(0), new RotatingBar(3)};
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        Rect bounds = AnimatedShape.clipSquare(rect);
        super.onBoundsChange(bounds);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets the same cell, a quarter of the side wide and high, and the
            // translation keyframes move it from there.
            getChildAt(i).setDrawBounds(bounds.left, bounds.top, bounds.left + (bounds.width() / 4), bounds.top + (bounds.height() / 4));
        }
    }

    public final class RotatingBar extends RectShape {
        public int startFrame;

        public RotatingBar(int startFrame) {
            this.startFrame = startFrame;
        }

        @Override
        public final ValueAnimator createAnimator() {
            float[] fractions = {0.0f, 0.25f, 0.5f, 0.51f, 0.75f, 1.0f};
            ShapeAnimatorBuilder builder = new ShapeAnimatorBuilder(this);
            // Each quarter of the cycle turns the rotation by a further -90, with -179 at 0.5 and
            // -180 at 0.51. The translation fractions go from (0,0) to (0.75,0), then (0.75,0.75),
            // then (0,0.75), then back to (0,0). Scale halves at 25% and 75%.
            builder.ofInt(fractions, ROTATE, new Integer[]{0, -90, -179, -180, -270, -360});
            builder.ofFloat(fractions, TRANSLATE_X_FRACTION, new Float[]{Float.valueOf(0.0f), Float.valueOf(0.75f), Float.valueOf(0.75f), Float.valueOf(0.75f), Float.valueOf(0.0f), Float.valueOf(0.0f)});
            builder.ofFloat(fractions, TRANSLATE_Y_FRACTION, new Float[]{Float.valueOf(0.0f), Float.valueOf(0.0f), Float.valueOf(0.75f), Float.valueOf(0.75f), Float.valueOf(0.75f), Float.valueOf(0.0f)});
            builder.ofFloat(fractions, SCALE, new Float[]{Float.valueOf(1.0f), Float.valueOf(0.5f), Float.valueOf(1.0f), Float.valueOf(1.0f), Float.valueOf(0.5f), Float.valueOf(1.0f)});
            builder.duration = 1800L;
            builder.applyInterpolator(fractions);
            // A negative startFrame is logged and clamped to 0 before it reaches the builder.
            int i = this.startFrame;
            if (i < 0) {
                Log.w("SpriteAnimatorBuilder", "startFrame should always be non-negative");
                i = 0;
            }
            builder.startFrame = i;
            return builder.build();
        }
    }
}
