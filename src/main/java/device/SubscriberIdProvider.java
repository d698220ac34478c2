/*
 * Returns the device subscriber id, or an empty string when the phone-state permission is missing
 * or the id can't be read.
 */
package device;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.uc.platform.privacy.api.asm.android_telephony_TelephonyManager;
import com.uc.util.base.assistant.ExceptionReporter;

import env.AppEnv;

public class SubscriberIdProvider {
    private static boolean subscriberIdLoaded = false;
    private static String subscriberId = "";

    // The id is read once and cached; without the phone-state permission nothing is read.
    public static String getSubscriberId() {
        AppEnv.ensureInitialized();
        boolean permissionDenied = true;
        // Below API 23, permissions are granted at install, so the runtime check is skipped; 0 is
        // PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT < 23 || AppEnv.getContext().checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
            permissionDenied = false;
        }
        if (permissionDenied) {
            // This return comes before the cache, so a denied call caches nothing and a later call
            // after a grant still reads the id.
            return "";
        }
        AppEnv.ensureInitialized();
        if (subscriberIdLoaded) {
            return subscriberId;
        }
        try {
            String str = "";
            if (AppEnv.getContext() != null) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) AppEnv.getContext().getSystemService("phone");
                    if (telephonyManager != null) {
                        // The read goes through the android_telephony_TelephonyManager wrapper
                        // rather than calling TelephonyManager directly.
                        str = android_telephony_TelephonyManager.getSubscriberId(telephonyManager);
                    }
                } catch (Exception e) {
                    ExceptionReporter.report(e);
                }
            }
            subscriberId = str;
        } catch (Exception e2) {
            ExceptionReporter.report(e2);
        }
        if (subscriberId == null) {
            subscriberId = "";
        }
        // A failed or null read is cached as an empty string.
        subscriberIdLoaded = true;
        return subscriberId;
    }
}
