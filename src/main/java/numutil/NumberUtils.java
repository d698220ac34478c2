package numutil;

import com.elravo.baseutil.StringUtils2;

/**
 * Number parsing for config values.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /** The trimmed text as a double; def when it is null or not a number. */
    public static double parseDouble(String s, double def) {
        return StringUtils2.parseDouble(s, def);
    }

    /** The trimmed text as a long; 0 when it is null or not a number. */
    public static long toLong(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
