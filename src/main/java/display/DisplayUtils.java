package display;

import android.content.Context;

import app.sysinfo.DimenUtil;

/**
 * Density-independent sizes in pixels, under the plural name some views import; the work is
 * {@link DimenUtil}'s and {@link app.display3.DisplayUtils}'s.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp) {
        return DimenUtil.dpToPx(dp);
    }

    /** With the given context's density; never less than 1px. */
    public static int dp2px(Context context, float dp) {
        return app.display3.DisplayUtils.dpToPx(context, dp);
    }
}
