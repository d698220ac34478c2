package util;

import app.util5.StringUtils2;

/**
 * Null-safe string checks and parsing; see {@link StringUtils2}.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return StringUtils2.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return StringUtils2.isNotEmpty(str);
    }

    public static boolean isBlank(String str) {
        return StringUtils2.isBlank(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtils2.isNotBlank(str);
    }

    public static boolean equals(CharSequence first, CharSequence second) {
        return StringUtils2.isEqual(first, second);
    }

    public static boolean isEqual(CharSequence first, CharSequence second) {
        return equals(first, second);
    }

    public static boolean isSame(CharSequence first, CharSequence second) {
        return equals(first, second);
    }

    public static boolean equalsNullSafe(String first, String second) {
        return StringUtils2.equalsNullSafe(first, second);
    }

    public static boolean equalsIgnoreCaseLength(String first, String second) {
        return StringUtils2.equalsIgnoreCaseLength(first, second);
    }

    public static boolean equalsIgnoreCase(String first, String second) {
        return StringUtils2.equalsIgnoreCase(first, second);
    }

    /** The string trimmed, or null for null. */
    public static String safeTrim(String str) {
        return str == null ? null : str.trim();
    }

    public static String concat(CharSequence... strs) {
        return StringUtils2.concat(strs);
    }

    public static int parseInt(String str, int defaultValue) {
        return StringUtils2.parseIntOrDefault(str, defaultValue);
    }

    public static int parseIntOrDefault(String str, int defaultValue) {
        return StringUtils2.parseIntOrDefault(str, defaultValue);
    }

    public static long parseLongOrDefault(String str, long defaultValue) {
        return StringUtils2.parseLongOrDefault(str, defaultValue);
    }

    public static boolean isValidPhoneNumber(String str) {
        return StringUtils2.isPhoneNumber(str);
    }

    public static int compareVersion(String first, String second) {
        return StringUtils2.compareVersions(first, second);
    }

    /** True when both version strings are the same text (both null counts as the same). */
    public static boolean isVersionEqual(String first, String second) {
        return equals(first, second);
    }
}
