package app.shape;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.Property;

/**
 * Stand-in for Android-SpinKit's Sprite (com.github.ybq:Android-SpinKit, not served by Maven
 * Central): a drawable shape moved by its own animator, drawn in its draw bounds, white.
 */
public abstract class AnimatedShape extends Drawable
        implements ValueAnimator.AnimatorUpdateListener, Animatable, Drawable.Callback {

    /**
     * Only scale, vertical scale, fractional translation and a whole-degree rotation can be
     * animated in this stub; Android-SpinKit's Sprite also animates alpha and the 3D rotations
     * about the X and Y axes.
     */
    public static final Property<AnimatedShape, Float> SCALE = new Property<AnimatedShape, Float>(Float.class, "scale") {
        @Override public Float get(AnimatedShape s) { return s.scale; }
        @Override public void set(AnimatedShape s, Float v) { s.setScale(v); }
    };
    public static final Property<AnimatedShape, Float> SCALE_Y = new Property<AnimatedShape, Float>(Float.class, "scaleY") {
        @Override public Float get(AnimatedShape s) { return s.scaleY; }
        @Override public void set(AnimatedShape s, Float v) { s.scaleY = v; }
    };
    public static final Property<AnimatedShape, Float> TRANSLATE_X_FRACTION = new Property<AnimatedShape, Float>(Float.class, "translateXFraction") {
        @Override public Float get(AnimatedShape s) { return s.translateXFraction; }
        @Override public void set(AnimatedShape s, Float v) { s.translateXFraction = v; }
    };
    public static final Property<AnimatedShape, Float> TRANSLATE_Y_FRACTION = new Property<AnimatedShape, Float>(Float.class, "translateYFraction") {
        @Override public Float get(AnimatedShape s) { return s.translateYFraction; }
        @Override public void set(AnimatedShape s, Float v) { s.translateYFraction = v; }
    };
    public static final Property<AnimatedShape, Integer> ROTATE = new Property<AnimatedShape, Integer>(Integer.class, "rotate") {
        @Override public Integer get(AnimatedShape s) { return s.rotate; }
        @Override public void set(AnimatedShape s, Integer v) { s.rotate = v; }
    };

    public int animationDelay;
    public float scaleY = 1f;
    float scale = 1f;
    float scaleX = 1f;
    float translateXFraction;
    float translateYFraction;
    int rotate;
    final Rect drawBounds = new Rect();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ValueAnimator animator;

    protected AnimatedShape() {
        // The colour stays fixed at opaque white in this stub, whereas Android-SpinKit's Sprite
        // takes a colour through setColor.
        paint.setColor(0xffffffff);
    }

    public abstract ValueAnimator createAnimator();

    /** The largest square centred in the rect. */
    public static Rect clipSquare(Rect rect) {
        int side = Math.min(rect.width(), rect.height());
        int left = rect.centerX() - side / 2;
        int top = rect.centerY() - side / 2;
        return new Rect(left, top, left + side, top + side);
    }

    public void setDrawBounds(int left, int top, int right, int bottom) {
        drawBounds.set(left, top, right, bottom);
    }

    public void setScale(float scale) {
        this.scale = scale;
        this.scaleX = scale;
        this.scaleY = scale;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        drawBounds.set(bounds);
    }

    /** Moves by the translate fractions of the bounds, then scales and turns about the draw bounds' centre. */
    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.translate(bounds.width() * translateXFraction, bounds.height() * translateYFraction);
        canvas.scale(scaleX, scaleY, drawBounds.exactCenterX(), drawBounds.exactCenterY());
        canvas.rotate(rotate, drawBounds.exactCenterX(), drawBounds.exactCenterY());
        drawSelf(canvas);
    }

    void drawSelf(Canvas canvas) {
    }

    @Override
    public void start() {
        if (animator != null && animator.isStarted()) {
            return;
        }
        if (animator == null) {
            animator = createAnimator();
            if (animator == null) {
                return;
            }
            animator.addUpdateListener(this);
            animator.setStartDelay(animationDelay);
        }
        animator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        invalidateSelf();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
