package app.animation;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import app.shape.AnimatedShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android-SpinKit's SpriteAnimatorBuilder (not served by Maven Central): one animator
 * of a shape's properties through keyframes, repeated for ever.
 */
public class ShapeAnimatorBuilder {

    public long duration = 2000;
    /** Index of the keyframe the animation starts from; the frames before it come at the end. */
    public int startFrame;

    private final AnimatedShape shape;
    private final List<Property<AnimatedShape, ?>> properties = new ArrayList<>();
    private final List<float[]> fractionLists = new ArrayList<>();
    private final List<Object[]> valueLists = new ArrayList<>();
    private Interpolator interpolator;

    public ShapeAnimatorBuilder(AnimatedShape shape) {
        this.shape = shape;
    }

    public ShapeAnimatorBuilder ofFloat(float[] fractions, Property<AnimatedShape, Float> property, Float[] values) {
        return add(fractions, property, values);
    }

    public ShapeAnimatorBuilder ofInt(float[] fractions, Property<AnimatedShape, Integer> property, Integer[] values) {
        return add(fractions, property, values);
    }

    private ShapeAnimatorBuilder add(float[] fractions, Property<AnimatedShape, ?> property, Object[] values) {
        properties.add(property);
        fractionLists.add(fractions);
        valueLists.add(values);
        return this;
    }

    /** Eases in and out within each segment between two key fractions. */
    public ShapeAnimatorBuilder applyInterpolator(final float[] fractions) {
        // Each segment eases with Android's AccelerateDecelerateInterpolator in this stub, whereas
        // Android-SpinKit's easeInOut uses a cubic-bezier ease-in-out curve, so the timing within
        // a segment differs slightly.
        final Interpolator ease = new AccelerateDecelerateInterpolator();
        interpolator = input -> {
            for (int i = 0; i < fractions.length - 1; i++) {
                float start = fractions[i];
                float end = fractions[i + 1];
                if (input >= start && input <= end) {
                    return start + ease.getInterpolation((input - start) / (end - start)) * (end - start);
                }
            }
            return ease.getInterpolation(input);
        };
        return this;
    }

    public ValueAnimator build() {
        PropertyValuesHolder[] holders = new PropertyValuesHolder[properties.size()];
        for (int h = 0; h < holders.length; h++) {
            float[] fractions = fractionLists.get(h);
            Object[] values = valueLists.get(h);
            Keyframe[] keyframes = new Keyframe[values.length];
            float startFraction = fractions[startFrame];
            for (int j = startFrame; j < startFrame + values.length; j++) {
                int index = j % values.length;
                float fraction = fractions[index] - startFraction;
                if (fraction < 0) {
                    fraction += fractions[fractions.length - 1];
                }
                keyframes[j - startFrame] = values[index] instanceof Integer
                        ? Keyframe.ofInt(fraction, (Integer) values[index])
                        : Keyframe.ofFloat(fraction, (Float) values[index]);
            }
            holders[h] = PropertyValuesHolder.ofKeyframe(properties.get(h), keyframes);
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(shape, holders);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        return animator;
    }
}
