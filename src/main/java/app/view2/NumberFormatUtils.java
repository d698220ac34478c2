/*
 * Formats a double without a trailing ".0", so 3.0 becomes "3" while 3.5 stays "3.5".
 */
package app.view2;

public class NumberFormatUtils {
    public static String formatDouble(double d) {
        String strValueOf = String.valueOf(d);
        return (strValueOf.endsWith(".0") || strValueOf.endsWith(".00")) ? strValueOf.substring(0, strValueOf.indexOf(".")) : strValueOf;
    }
}
