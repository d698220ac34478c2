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
}
