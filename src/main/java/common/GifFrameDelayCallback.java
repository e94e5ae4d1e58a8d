/*
 * Glide request listener that turns a gif load into one callback: the target's onShown runs after
 * the gif has played once, or at once if loading fails, so a caller waiting on it is told in both
 * cases.
 */
package common;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/** Plays a loaded gif once, then tells the target that it is over. */
public final class GifFrameDelayCallback implements RequestListener<GifDrawable> {
    public final ImageView view;
    public final ViewUtils.VisibilityTarget target;

    public GifFrameDelayCallback(ImageView view, ViewUtils.VisibilityTarget target) {
        this.view = view;
        this.target = target;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> t, boolean isFirstResource) {
        // Returning false lets Glide still apply its own error handling to the target.
        target.onShown();
        return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> t, DataSource dataSource, boolean isFirstResource) {
        // A loop count of 1 makes the animation end after one pass, and that end is what fires
        // onAnimationEnd below.
        resource.setLoopCount(1);
        resource.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                target.onShown();
            }
        });
        return false;
    }
}
