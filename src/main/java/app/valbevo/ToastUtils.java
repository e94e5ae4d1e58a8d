package app.valbevo;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 在屏幕下方弹出提示
 */
public final class ToastUtils {

    /**
     * Shows a short toast at the bottom of the screen. Does nothing when the context is null or
     * the message is null or empty.
     */
    public static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            boolean isMainThread;
            if (Looper.getMainLooper() == Looper.myLooper()) {
                isMainThread = true;
            } else {
                isMainThread = false;
            }

            // Toast needs a Looper on the calling thread, so a background thread gets one prepared
            // before the toast is built.
            if (!isMainThread) {
                Looper.prepare();
            }

            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            if (!isMainThread) {
                Looper.loop();
            }

        }
    }
}
