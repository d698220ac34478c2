package display;

import app.sysinfo.DimenUtil;

/**
 * Density-independent sizes converted to pixels with the display's density, under the name some
 * views use; the work is {@link DimenUtil}'s.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dpToPx(float dp) {
        return DimenUtil.dpToPx(dp);
    }
}
