package sim;

import android.content.Context;

import com.uc.platform.base.util.DeviceInfo;

/**
 * Reads the SIM identifiers of the device. Returns null for a null context.
 */
public class SimInfoProvider {

    public static SimInfo getSimInfo(Context context) {
        if (context == null) {
            return null;
        }
        return new SimInfo(DeviceInfo.getImei(context), DeviceInfo.getImsi(context));
    }
}
