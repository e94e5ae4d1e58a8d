package androidx.activity;

/** String helper shared by the app's log lines. */
public final class d_2 {
    private d_2() {
    }

    /** A builder that starts with prefix. */
    public static StringBuilder c(String prefix) {
        return new StringBuilder(prefix);
    }
}
