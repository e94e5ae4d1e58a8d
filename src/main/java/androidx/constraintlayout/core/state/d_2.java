package androidx.constraintlayout.core.state;

import android.util.Log;

/** Log helpers shared by the app's network callbacks. */
public final class d_2 {
    private d_2() {
    }

    /** Logs prefix followed by value under tag. */
    public static void b(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }
}
