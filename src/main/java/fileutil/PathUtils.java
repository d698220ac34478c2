package fileutil;

import android.text.TextUtils;

/**
 * Path string helpers.
 */
public final class PathUtils {
    private static final String FILE_SCHEME = "file://";

    private PathUtils() {
    }

    /** Collapses repeated separators and drops a trailing one; null stays null. */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String normalized = path.replaceAll("/+", "/");
        if (normalized.length() > 1 && normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    /** A file path from a path or a file:// URL, normalized. */
    public static String resolve(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.startsWith(FILE_SCHEME)) {
            path = path.substring(FILE_SCHEME.length());
        }
        return normalizePath(path);
    }

    /** dir + "/" + name, with exactly one separator between them. */
    public static String appendPath(String dir, String name) {
        if (TextUtils.isEmpty(dir)) {
            return name;
        }
        if (TextUtils.isEmpty(name)) {
            return dir;
        }
        boolean dirSlash = dir.endsWith("/");
        boolean nameSlash = name.startsWith("/");
        if (dirSlash && nameSlash) {
            return dir + name.substring(1);
        }
        return dirSlash || nameSlash ? dir + name : dir + "/" + name;
    }
}
