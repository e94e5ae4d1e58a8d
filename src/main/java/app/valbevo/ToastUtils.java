/*
 * Shows a short toast from any thread, and does nothing for a null context or a null or empty
 * message. Calls made off the main thread are posted to the main looper and run the same method
 * again there, where the check passes.
 */
package app.valbevo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 在屏幕下方弹出提示
 */
public final class ToastUtils {

    public static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            boolean isMainThread;
            // Comparing loopers tells whether the caller is on the main thread. A background
            // thread without a looper gets null from myLooper, so it also counts as off the main
            // thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                isMainThread = true;
            } else {
                isMainThread = false;
            }

            // Toast needs a Looper, so a background thread hands the toast to the main thread.
            if (!isMainThread) {
                new Handler(Looper.getMainLooper()).post(() -> showToast(context, message));
                return;
            }

            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();

        }
    }
}
