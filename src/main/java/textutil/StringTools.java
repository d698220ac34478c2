package textutil;

import java.util.ArrayList;
import java.util.List;

/**
 * Small string helpers that never throw on null or malformed input.
 */
public class StringTools {

    /**
     * The text after the first {@code open} up to the next {@code close}; up to the end when
     * {@code close} does not follow, "" when {@code open} does not occur. For example
     * ("faas://bundle/name?x=1", "faas://", "/") gives "bundle".
     */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null) {
            return "";
        }
        int start = str.indexOf(open);
        if (start < 0) {
            return "";
        }
        start += open.length();
        int end = close == null || close.isEmpty() ? -1 : str.indexOf(close, start);
        return end < 0 ? str.substring(start) : str.substring(start, end);
    }

    /**
     * Splits at each occurrence of the literal separator (not a regular expression); empty pieces
     * are kept. A null string gives an empty array.
     */
    public static String[] split(String str, String separator) {
        if (str == null) {
            return new String[0];
        }
        if (separator == null || separator.isEmpty()) {
            return new String[]{str};
        }
        List<String> parts = new ArrayList<>();
        int from = 0;
        int index;
        while ((index = str.indexOf(separator, from)) >= 0) {
            parts.add(str.substring(from, index));
            from = index + separator.length();
        }
        parts.add(str.substring(from));
        return parts.toArray(new String[0]);
    }

    /** The number in {@code str} (surrounding blanks ignored), 0 when it is not a number. */
    public static long parseLong(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
