/*
 * Draws a three-dot loader. The group creates three BounceBar circles, delays the second and
 * third, and lays them out in a row on each bounds change. Each bar runs the same 1400 ms scale
 * animation, and the delays make the dots swell one after another.
 */
package app.sprite;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import app.animation.ShapeAnimatorBuilder;
import app.shape.AnimatedShape;
import app.shape.CircleShape;
import app.shape.ShapeGroup;

public final class BounceLoader extends ShapeGroup {
    @Override
    public final AnimatedShape[] createChildren() {
        AnimatedShape[] bars = new AnimatedShape[3];
        for (int i = 0; i < 3; i++) {
            bars[i] = new BounceBar();
        }
        return bars;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Layout works on a square clipped from the bounds. Width is an eighth of the side, and
        // each bar is twice that wide and high, centred vertically. For example, a 240 px square
        // gives width 30, so the bars are 60 px and sit at x offsets 0, 80 and 160.
        Rect bounds = AnimatedShape.clipSquare(rect);
        int width = bounds.width() / 8;
        int centerY = bounds.centerY() - width;
        int centerY2 = bounds.centerY() + width;
        for (int i = 0; i < getChildCount(); i++) {
            int width2 = (bounds.width() * i) / 3;
            int i2 = bounds.left;
            getChildAt(i).setDrawBounds(width2 + i2, centerY, width2 + i2 + (width * 2), centerY2);
        }
    }

    @Override
    public final void onChildrenCreated(AnimatedShape... children) {
        // stagger the second and third bars
        children[1].animationDelay = 160;
        children[2].animationDelay = 320;
    }

    public final class BounceBar extends CircleShape {
        public BounceBar() {
            setScale(0.0f);
        }

        @Override
        public final ValueAnimator createAnimator() {
            float[] fractions = {0.0f, 0.4f, 0.8f, 1.0f};
            ShapeAnimatorBuilder builder = new ShapeAnimatorBuilder(this);
            // Keyframes grow the scale to 1 by 40% of the cycle and shrink it to 0 by 80%. It then
            // rests at 0 until the cycle ends.
            builder.ofFloat(fractions, SCALE, new Float[]{Float.valueOf(0.0f), Float.valueOf(1.0f), Float.valueOf(0.0f), Float.valueOf(0.0f)});
            builder.duration = 1400L;
            builder.applyInterpolator(fractions);
            return builder.build();
        }
    }
}
