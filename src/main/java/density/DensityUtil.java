package density;

import android.content.Context;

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

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float dpFloat(float dp) {
        return DimenUtil.dpToPxF(dp);
    }

    /** dp to pixels with the given context's display density. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Pixels to dp with the given context's display density, rounded. */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int toDip(Context context, float px) {
        return px2dp(context, px);
    }
}
