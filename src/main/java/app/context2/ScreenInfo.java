package app.context2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size of the device. The metrics fields all hold the system display metrics, which the platform keeps up
 * to date on rotation.
 */
public final class ScreenInfo {

    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    public static final DisplayMetrics DEFAULT_VALUE = displayMetrics;
    public static final DisplayMetrics info = displayMetrics;
    public static final DisplayMetrics instance = displayMetrics;

    private ScreenInfo() {
    }

    public static int getWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getHeight() {
        return displayMetrics.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return getHeight();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Activity activity) {
        Resources resources = activity != null ? activity.getResources() : Resources.getSystem();
        return resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A tablet here is a screen whose smallest width is at least 600dp.
     */
    public static boolean isTablet(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getConfiguration().smallestScreenWidthDp >= 600;
    }
}
