/*
 * Null-tolerant string checks: null counts as empty, and the case-insensitive comparison is false
 * if either side is null, e.g. ABC and abc give true.
 */
package device.oaid;

import java.util.Locale;

public class StringUtils2 {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equalsIgnoreCaseSafe(String first, String second) {
        return first != null && second != null &&first.length()==second.length() &&
                first.toLowerCase(Locale.getDefault()).equalsIgnoreCase(second);
    }

}
