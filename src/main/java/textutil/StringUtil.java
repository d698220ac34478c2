package textutil;

import app.util5.StringUtils2;

/**
 * Null-safe string checks; see {@link StringUtils2}.
 */
public final class StringUtil {

    private StringUtil() {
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

    public static boolean isEqual(CharSequence first, CharSequence second) {
        return StringUtils2.isEqual(first, second);
    }

    public static boolean equalsNullSafe(String first, String second) {
        return StringUtils2.equalsNullSafe(first, second);
    }

    public static boolean isPhoneNumber(String str) {
        return StringUtils2.isPhoneNumber(str);
    }
}
