// Stand-in for the maker's downloader file helpers (not taken from any registry): size formatting and file-name
// cleaning.
package com.uc.quark.utils;

import java.util.Locale;

public class QuarkFileUtlis {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** "1.5MB"-style size with one decimal. */
    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + UNITS[0] : String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
    }

    public static String formatSize(long size) {
        return formatFileSize(size);
    }

    public static String c(long size) {
        return formatFileSize(size);
    }

    /** Replaces characters a file name may not hold and trims it to 255 bytes' worth of characters. */
    public static String getValidFileName(String name) {
        if (name == null) {
            return null;
        }
        String cleaned = name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        if (cleaned.length() > 200) {
            int dot = cleaned.lastIndexOf('.');
            String ext = dot > 0 && cleaned.length() - dot <= 16 ? cleaned.substring(dot) : "";
            cleaned = cleaned.substring(0, 200 - ext.length()) + ext;
        }
        return cleaned;
    }

    public static String normalizeFileName(String name) {
        return getValidFileName(name);
    }

    /** Collapses repeated separators and drops a trailing one. */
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
}
