package app.shape;

import android.graphics.Canvas;

/** Stand-in for Android-SpinKit's RectSprite (not served by Maven Central): the draw bounds filled. */
public abstract class RectShape extends AnimatedShape {
    @Override
    void drawSelf(Canvas canvas) {
        canvas.drawRect(drawBounds, paint);
    }
}
