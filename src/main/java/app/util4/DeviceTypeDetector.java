/*
 * Classifies the device as a tablet or a phone once per process and caches the answer in a static
 * field. It tries a build characteristic, then the phone radio type, then the physical screen
 * diagonal. Each later step runs only while no tablet has been found, and only as far as remote
 * configuration flags allow. A device check can then veto a tablet result, and the configured
 * whitelist and blacklist have the final say.
 */
package app.util4;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alrivik.folding.cms.PadConfigManager;

import app.context2.DeviceUtils;

public class DeviceTypeDetector {

    /**
     * -1 means not yet computed, 0 phone and 1 tablet; the context is used only by the call that
     * computes the value.
     */
    private static int cachedTabletState = -1;

    public static boolean isTablet(Context context) {
        int deviceType = cachedTabletState;

        if (deviceType == -1) {
            int result = isTabletByCharacteristics() ? 1 : 0;

            if (result == 0) {
                if (PadConfigManager.getInstance().isPhoneEnabled()) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // A device with no phone radio counts as a tablet; any failure, including
                        // a missing service, counts as a phone.
                        result = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? 1 : 0;
                    } catch (Exception e) {
                        result = 0;
                    }
                }
            }

            if (result == 0) {
                boolean shouldCheckScreen = PadConfigManager.getInstance().isGoogleEnabled();
                // With the flag off, the diagonal is always measured; with it on, it is measured
                // only when the layout size class is large or larger.
                if (!shouldCheckScreen || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    double screenSize = getScreenSize(context);

                    if (screenSize > 0.0D) {
                        double threshold = PadConfigManager.getInstance().getScreenInches();
                        // Fall back to 8 inches when no valid threshold is configured
                        if (!(threshold > 0.0)) {
                            threshold = 8.0;
                        }
                        // Example: 1600x2560 pixels at 320 dpi is 5 by 8 inches, a diagonal of
                        // about 9.43, which meets the 8-inch default.
                        result = screenSize >= threshold ? 1 : 0;
                    } else {
                        result = 0;
                    }
                }
            }

            // A tablet result is cleared whenever this device check reports true.
            if (result != 0 && DeviceUtils.isSupported()) {
                result = 0;
            }

            if (result == 0) {
                // Whitelisting turns a phone result into a tablet, and blacklisting turns a tablet
                // result into a phone.
                if (PadConfigManager.getInstance().isWhitelisted()) {
                    cachedTabletState = 1;
                } else {
                    cachedTabletState = 0;
                }
            } else {
                if (PadConfigManager.getInstance().isBlacklisted()) {
                    cachedTabletState = 0;
                } else {
                    cachedTabletState = 1;
                }
            }
        }

        return cachedTabletState == 1;
    }

    /**
     * Reads the hidden system property through reflection; any failure, such as the class or
     * method being unavailable, means no tablet.
     */
    private static boolean isTabletByCharacteristics() {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");

            String characteristics = (String) systemProperties
                    .getMethod("get", String.class)
                    .invoke(systemProperties, "ro.build.characteristics");

            return characteristics != null && characteristics.equalsIgnoreCase("tablet");
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Screen diagonal in inches, or 0 when it cannot be determined.
     */
    private static double getScreenSize(Context context) {
        if (context == null) {
            return 0.0;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0.0;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return 0.0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float xdpi = metrics.xdpi;
        // Both densities must be positive, because width and height in inches are the pixel counts
        // divided by them.
        if (xdpi > 0.0F && metrics.ydpi > 0.0F) {
            return Math.sqrt(Math.pow(metrics.widthPixels / xdpi, 2.0)
                    + Math.pow(metrics.heightPixels / metrics.ydpi, 2.0));
        }
        return 0.0;
    }
}
