/*
 * Formats floats with two or four fixed decimals; Locale.ENGLISH keeps the decimal mark a period
 * whatever the device locale.
 */
package lorverex.util;

import java.util.Locale;

public class ValueFormatter {
    public static String formatTwoDecimals(float value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }
    public static String formatFourDecimals(float value) {
        return String.format(Locale.ENGLISH, "%.4f", value);
    }
}
