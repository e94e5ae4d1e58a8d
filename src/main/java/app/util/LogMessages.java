/*
 * Starts a StringBuilder with the given prefix, so callers can append the rest of a log line.
 */
package app.util;

/** String helper shared by the app's log lines. */
public final class LogMessages {
    private LogMessages() {
    }

    /** A builder that starts with prefix. */
    public static StringBuilder builder(String prefix) {
        return new StringBuilder(prefix);
    }
}
