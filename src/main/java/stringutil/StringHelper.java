package stringutil;

import app.util5.StringUtils2;

/**
 * Null-safe string checks; see {@link StringUtils2}.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isEmpty(CharSequence str) {
        return StringUtils2.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return StringUtils2.isNotEmpty(str);
    }

    public static boolean isNotBlank(String str) {
        return StringUtils2.isNotBlank(str);
    }

    public static boolean hasText(String str) {
        return StringUtils2.hasText(str);
    }

    public static boolean equalsIgnoreCaseLength(String first, String second) {
        return StringUtils2.equalsIgnoreCaseLength(first, second);
    }

    public static int parseInt(String str, int defaultValue) {
        return StringUtils2.parseInt(str, defaultValue);
    }

    /** Null-safe equality; two nulls are equal. */
    public static boolean equals(CharSequence first, CharSequence second) {
        return StringUtils2.equals(first, second);
    }
}
