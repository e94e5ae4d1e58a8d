package app.shape;

import android.graphics.Canvas;

/** Stand-in for Android-SpinKit's CircleSprite (not served by Maven Central): a filled circle in the draw bounds. */
public abstract class CircleShape extends AnimatedShape {
    @Override
    void drawSelf(Canvas canvas) {
        int radius = Math.min(drawBounds.width(), drawBounds.height()) / 2;
        canvas.drawCircle(drawBounds.centerX(), drawBounds.centerY(), radius, paint);
    }
}
