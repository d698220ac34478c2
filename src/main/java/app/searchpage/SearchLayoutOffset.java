package app.searchpage;

import app.sysinfo.DimenUtil;

/**
 * Negative half of the screen height.
 */
public final class SearchLayoutOffset {
    /**
     * Computed once when the class loads, so a later change in screen height is not reflected.
     */
    private static final float offset;

    static {
        // Float division keeps odd heights exact: a height of 1921 gives -960.5.
        offset = -DimenUtil.getScreenHeight() / 2.0F;
    }

    public static final float getOffset() {
        return offset;
    }
}
