// Stand-in for the maker's cleaner SDK path helpers (not served by any registry): puts a relative storage path
// or path pattern ("/Android/data/*/cache") in one canonical form, and makes a case-insensitive lookup key of it.
package com.ali.money.shield.sdk.cleaner.utils;

import java.util.Locale;

public final class PathUtils2 {

    private PathUtils2() {
    }

    /** Forward slashes only, no repeated slashes, a leading "/" and no trailing "/". */
    public static String normalizePath(String path) {
        if (path == null) {
            return "";
        }
        String p = path.replace('\\', '/');
        while (p.contains("//")) {
            p = p.replace("//", "/");
        }
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    public static String toKey(String path) {
        return normalizePath(path).toLowerCase(Locale.ROOT);
    }
}
