package statkit;

/**
 * Stat helpers of the camera pages: builds a spm from its four parts (product, page, block, action).
 */
public final class StatKit {

    private StatKit() {
    }

    public static String buildSpm(String product, String page, String block, String action) {
        return SpmHelper.build(product, page, block, action);
    }
}
