package util;

import android.content.Context;
import android.util.DisplayMetrics;

import app.valbevo.ToastUtils;

/** Toast and screen-size helpers. */
public final class DebugFlags {
    private DebugFlags() {
    }

    /** ToastUtils.showToast. */
    public static void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    /** ToastUtils.showToast. */
    public static void show(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    /** dp in pixels on this screen. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
