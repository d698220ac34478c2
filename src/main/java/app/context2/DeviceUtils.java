package app.context2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Screen class of the device, read from the platform: a large screen (tablet, pad, wide screen) is one whose
 * smallest width is at least 600dp; a folding screen is a device with a hinge angle sensor.
 */
public final class DeviceUtils {

    private static final int LARGE_SCREEN_MIN_WIDTH_DP = 600;
    private static final String FEATURE_HINGE_ANGLE = "android.hardware.sensor.hinge_angle";

    private DeviceUtils() {
    }

    private static Configuration currentConfiguration() {
        Context context = AppContextHolder.context;
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return resources.getConfiguration();
    }

    public static boolean isLargeScreen(Configuration config) {
        if (config == null) {
            config = currentConfiguration();
        }
        return config.smallestScreenWidthDp >= LARGE_SCREEN_MIN_WIDTH_DP;
    }

    public static boolean isLargeScreen() {
        return ScreenInfo.isTablet(AppContextHolder.context);
    }

    public static boolean isLargeScreenConfig(Configuration config) {
        return isLargeScreen(config);
    }

    public static boolean isWideScreen() {
        return isLargeScreen();
    }

    public static boolean isTablet(Configuration config) {
        return isLargeScreen(config);
    }

    public static boolean isTablet() {
        return isLargeScreen();
    }

    public static boolean isPad() {
        return isTablet();
    }

    public static boolean isFoldingScreen() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(FEATURE_HINGE_ANGLE);
    }

    /** True on a folding-screen device. */
    public static boolean isSupported() {
        return isFoldingScreen();
    }
}
