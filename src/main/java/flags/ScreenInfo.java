/*
 * A static visibility flag for the play screen, plus pixel helpers based on the display metrics.
 */
package flags;

/**
 * Whether the play screen shows, and the screen-size helpers.
 */
public final class ScreenInfo {
    /** True while the play screen shows (ValbeVoPlayActivity onResume to onStop); speech then stops ZEGO publishing. */
    public static boolean visible = false;

    private ScreenInfo() {
    }

    public static int dpToPx(android.content.Context context, int dp) {
        // Example: at density 1.5, 15 dp is 22.5 and rounds to 23 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The screen's {width, height} in pixels. */
    public static int[] getScreenSize(android.content.Context context) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
