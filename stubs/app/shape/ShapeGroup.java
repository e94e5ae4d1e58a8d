package app.shape;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Stand-in for Android-SpinKit's SpriteContainer (not served by Maven Central): a shape made of
 * child shapes that share its bounds, drawn and started together.
 */
public abstract class ShapeGroup extends AnimatedShape {

    /**
     * Children keep the fixed white of AnimatedShape in this stub, whereas Android-SpinKit's
     * SpriteContainer passes a colour set on it down to every child.
     */
    private final AnimatedShape[] children;

    protected ShapeGroup() {
        children = createChildren();
        for (AnimatedShape child : children) {
            child.setCallback(this);
        }
        onChildrenCreated(children);
    }

    public abstract AnimatedShape[] createChildren();

    public void onChildrenCreated(AnimatedShape... children) {
    }

    public int getChildCount() {
        return children.length;
    }

    public AnimatedShape getChildAt(int index) {
        return children[index];
    }

    @Override
    public ValueAnimator createAnimator() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (AnimatedShape child : children) {
            int count = canvas.save();
            child.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        for (AnimatedShape child : children) {
            child.setBounds(bounds);
        }
    }

    @Override
    public void start() {
        super.start();
        for (AnimatedShape child : children) {
            child.start();
        }
    }

    @Override
    public void stop() {
        super.stop();
        for (AnimatedShape child : children) {
            child.stop();
        }
    }

    @Override
    public boolean isRunning() {
        for (AnimatedShape child : children) {
            if (child.isRunning()) {
                return true;
            }
        }
        return super.isRunning();
    }
}
