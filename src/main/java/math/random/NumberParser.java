/*
 * Parses int and long values from decimal text or "0x"-prefixed hex, returning a caller-given
 * default for blank or unparseable input instead of throwing; parseLong uses 0 as its default.
 */
package math.random;

import app.util5.StringUtils2;

public class NumberParser {
    public static int parseIntOr(String str, int defaultValue) {
        // Stays the result whenever parsing throws, for example "12a", or "0xFFFFFFFF" whose value
        // does not fit in an int.
        int value = defaultValue;
        if (StringUtils2.isNotBlank(str)) {
            try {
                // Only a lowercase prefix selects hex: "0x1F" gives 31, while "0X1F" is parsed as
                // decimal, fails and yields the default.
                if (str.startsWith("0x")) {
                    value = Integer.parseInt(str.substring(2), 16);
                } else {
                    value = Integer.parseInt(str);
                }
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }

    public static long parseLong(String str) {
        return parseLongOr(str, 0);
    }

    public static long parseLongOr(String str, long defaultValue) {
        long value = defaultValue;
        if (StringUtils2.isNotBlank(str)) {
            try {
                if (str.startsWith("0x")) {
                    value = Long.parseLong(str.substring(2), 16);
                } else {
                    value = Long.parseLong(str);
                }
            } catch (NumberFormatException e) {
            }
        }
        return value;
    }
}
