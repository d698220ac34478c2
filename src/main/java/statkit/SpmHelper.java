package statkit;

import app.stat4.SpmUtils;

/**
 * Builds a stat spm from its four parts (product, page, block, action).
 */
public final class SpmHelper {

    private SpmHelper() {
    }

    public static String build(String product, String page, String block, String action) {
        return SpmUtils.build(product, page, block, action);
    }

    /** The spm of a page, block and action under the app's fixed product prefix. */
    public static String spM(String page, String block, String action) {
        return SpmUtils.withPrefixAndTwoParts(page, block, action);
    }
}
