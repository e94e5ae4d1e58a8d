/*
 * One debug-level helper that joins prefix and value and logs the result under the given tag.
 */
package app.util;

import android.util.Log;

/** Log helpers shared by the app's network callbacks. */
public final class DebugLog {
    private DebugLog() {
    }

    /** Logs prefix followed by value under tag. */
    public static void log(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }
}
