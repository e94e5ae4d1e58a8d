/*
 * Static view helpers, plus the callback interface that GifFrameDelayCallback reports to.
 */
package common;

import android.view.View;

/** Small view helpers. */
public final class ViewUtils {
    /** Told when a view's one-time show (such as a gif played once) is over. */
    public interface VisibilityTarget {
        void onShown();
    }

    private ViewUtils() {
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        // GONE removes the view from layout as well as hiding it.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
