/*
 * Helpers that build and split dot-separated spm strings. getSecondSegment reads the second part.
 * Every other method delegates to one of three builders: withPrefix puts a fixed prefix before one
 * value, withPrefixAndTwoParts puts the same prefix before three values joined by dots, and
 * joinWithDots joins four values with no prefix. The overloads differ only in which builder they
 * reach.
 */
package app.stat4;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class SpmUtils {
    public static String getSecondSegment(String spm) {
        // Null or empty input is returned unchanged. Examples: "a.b.c" gives "b", and "a" gives
        // null because it has only one segment.
        if (TextUtils.isEmpty(spm)) return spm;

        String[] parts = spm.split("\\.");
        // The split argument is a regex, so the dot is escaped. An unescaped "." would match every
        // character.
        if (parts == null || parts.length < 2) {
            return null;
        }
        return parts[1];
    }

    public static String withPrefix(String spm) {
        // Example: "x" becomes "a2s0k.x".
        return "a2s0k." + spm;
    }

    public static String withPrefixAndTwoParts(String spm, String cnt, String idx) {
        // Example: ("p", "c", "d") becomes "a2s0k.p.c.d".
        return "a2s0k." + spm + "." + cnt + "." + idx;
    }

    public static String joinWithDots(@NonNull String value1, String value2, String value3, String value4) {
        // String concatenation turns a null value into the text "null". Example: ("a", "b", null,
        // "d") gives "a.b.null.d".
        return value1 + "." + value2 + "." + value3 + "." + value4;
    }

    /** Four given segments: "visual.preview.delete_replace.click". */
    public static String build(String value1, String value2, String value3, String value4) {
        return joinWithDots(value1, value2, value3, value4);
    }

    /** The app's prefix and three segments: "a2s0k.8937521.copylink.clipboard". */
    public static String build(String spm, String cnt, String idx) {
        return withPrefixAndTwoParts(spm, cnt, idx);
    }

    /**
     * The four-value buildSpm adds no prefix, but the three-value and one-value buildSpm overloads
     * do.
     */
    public static String buildSpm(String value1, String value2, String value3, String value4) {
        return joinWithDots(value1, value2, value3, value4);
    }

    public static String buildFullSpm(String value1, String value2, String value3, String value4) {
        return buildSpm(value1, value2, value3, value4);
    }

    public static String of(String spm) {
        return withPrefix(spm);
    }

    public static String spm(String spm, String cnt, String idx) {
        return withPrefixAndTwoParts(spm, cnt, idx);
    }

    public static String create(String spm, String cnt, String idx) {
        return withPrefixAndTwoParts(spm, cnt, idx);
    }

    public static String of(String spm, String cnt, String idx) {
        return withPrefixAndTwoParts(spm, cnt, idx);
    }

    public static String buildSpm(String spm, String cnt, String idx) {
        return withPrefixAndTwoParts(spm, cnt, idx);
    }

    /**
     * The action is simply the fourth dot-separated segment.
     */
    public static String buildSpmWithAction(String value1, String value2, String value3, String action) {
        return joinWithDots(value1, value2, value3, action);
    }

    public static String buildSpm(String spm) {
        return withPrefix(spm);
    }

    public static String spmOf(String spm, String cnt, String idx) {
        return withPrefixAndTwoParts(spm, cnt, idx);
    }

    public static String pageSpmOf(String spm) {
        return withPrefix(spm);
    }

    /** The page's spm-a.spm-b part (UpgradeDialogPresenter hands it to PageStatTracker.resolveSpm). */
    public static String buildSpmA(String spm) {
        return withPrefix(spm);
    }
}
