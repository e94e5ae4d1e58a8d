/*
 * A pure string helper with no state.
 */
package app.util;

/** Helpers for the path part of a URL. */
public final class UrlPathUtils {
    private UrlPathUtils() {
    }

    /** The text after the last '.' of the path's last segment, or "" when it has none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        // lastIndexOf gives -1 when there is no slash, so the whole path is used; a/b.tar.gz gives
        // b.tar.gz and then gz, and a/b. gives "".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
