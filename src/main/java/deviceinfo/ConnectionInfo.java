package deviceinfo;

import android.content.Context;

import com.uc.platform.base.util.DeviceInfo;

/**
 * The phone identifiers the log line carries below Android Q as "_ie" and "_is".
 */
public class ConnectionInfo {

    // GUESS: "_ie" is the IMEI and "_is" the IMSI; both are read only where the OS still allows it.
    public static String getIe(Context context) {
        if (context == null) {
            return null;
        }
        return DeviceInfo.getImei(context);
    }

    public static String getIs(Context context) {
        if (context == null) {
            return null;
        }
        return DeviceInfo.getImsi(context);
    }
}
