package app.stat4;

import android.text.TextUtils;

/**
 * Builds dotted stat key paths (spm segments) from their parts.
 */
public final class StatKeyPath {

    /** Joins the parts with dots, e.g. ("visual", "result", "show") gives "visual.result.show". */
    public static String joinWithDots(String... parts) {
        return TextUtils.join(".", parts);
    }

    private StatKeyPath() {
    }
}
