package density;

import app.sysinfo.DimenUtil;

/**
 * Density-independent sizes converted to pixels with the display's density, under the name some
 * views use; every form hands the work to {@link DimenUtil}.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp(float dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static int dip2px(float dp) {
        return DimenUtil.dpToPx(dp);
    }

    public static float dpFloat(float dp) {
        return DimenUtil.dpToPxF(dp);
    }
}
