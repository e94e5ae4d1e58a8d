/*
 * Draws five vertical bars that stretch in turn. Each PulseBar rests at 0.4 height, and its
 * animator raises scaleY to 1 and back. The bars start at increasing delays. On each bounds change
 * the clipped square is split into one equal column per child.
 */
package app.sprite;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import app.animation.ShapeAnimatorBuilder;
import app.shape.AnimatedShape;
import app.shape.RectShape;
import app.shape.ShapeGroup;

public final class PulseLoader extends ShapeGroup {
    @Override
    public final AnimatedShape[] createChildren() {
        PulseBar[] pulseBars = new PulseBar[5];
        for (int i = 0; i < 5; i++) {
            PulseBar pulseBar = new PulseBar();
            // Delays run 600, 700, 800, 900 and 1000 ms, so the peak sweeps from the first bar to
            // the last.
            pulseBar.animationDelay = i * 100 + 600;
            pulseBars[i] = pulseBar;
        }
        return pulseBars;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        Rect bounds = AnimatedShape.clipSquare(rect);
        int width = bounds.width() / getChildCount();
        // Column width is side / childCount, and bar width is three fifths of side / 5. Each bar
        // is inset a fifth of a column. For example, side 250 gives 50 px columns and 30 px bars
        // starting at 10, 60, 110, 160 and 210.
        int width2 = ((bounds.width() / 5) * 3) / 5;
        for (int i = 0; i < getChildCount(); i++) {
            int i2 = bounds.left + (i * width);
            int i3 = i2 + (width / 5);
            getChildAt(i).setDrawBounds(i3, bounds.top, i3 + width2, bounds.bottom);
        }
    }

    public final class PulseBar extends RectShape {
        public PulseBar() {
            // This matches the first and last keyframe value, so the bar shows at rest height
            // while its delay runs.
            scaleY = 0.4f;
        }

        @Override
        public final ValueAnimator createAnimator() {
            float[] fractions = {0.0f, 0.2f, 0.4f, 1.0f};
            ShapeAnimatorBuilder builder = new ShapeAnimatorBuilder(this);
            // Keyframes raise the height to 1 by 20% of the 1200 ms cycle and drop it back to 0.4
            // by 40%. It holds at 0.4 for the rest of the cycle.
            builder.ofFloat(fractions, SCALE_Y, new Float[]{Float.valueOf(0.4f), Float.valueOf(1.0f), Float.valueOf(0.4f), Float.valueOf(0.4f)});
            builder.duration = 1200L;
            builder.applyInterpolator(fractions);
            return builder.build();
        }
    }
}
