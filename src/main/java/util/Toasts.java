/*
 * Gives two static names, showToast and show, for the same call, each passing the context and
 * message straight to ToastUtils.showToast; the private constructor keeps the class from being
 * instantiated.
 */
package util;

import android.content.Context;

import app.valbevo.ToastUtils;

/** Toast helpers. */
public final class Toasts {
    private Toasts() {
    }

    /** ToastUtils.showToast. */
    public static void showToast(Context context, String message) {
        ToastUtils.showToast(context, message);
    }

    /** ToastUtils.showToast. */
    public static void show(Context context, String message) {
        ToastUtils.showToast(context, message);
    }
}
