package deviceinfo;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.analytics.core.model.LogField;
import com.uc.platform.base.util.DeviceInfo;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The device fields of a log line, keyed by LogField name. Returns null when the device cannot be
 * read, and the caller then writes no log line.
 */
public class DeviceInfo2 {

    public static Map<String, String> getDeviceInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            Map<String, String> info = new HashMap<String, String>();
            info.put(LogField.BRAND.toString(), Build.BRAND);
            info.put(LogField.DEVICE_MODEL.toString(), Build.MODEL);
            info.put(LogField.RESOLUTION.toString(), DeviceInfo.getScreenResolution(context));
            // GUESS: "a" marks Android in the OS column.
            info.put(LogField.OS.toString(), "a");
            info.put(LogField.OSVERSION.toString(), Build.VERSION.RELEASE);
            info.put(LogField.UTDID.toString(), UTDevice.getUtdid(context));
            info.put(LogField.IMEI.toString(), DeviceInfo.getImei(context));
            info.put(LogField.IMSI.toString(), DeviceInfo.getImsi(context));
            info.put(LogField.APPVERSION.toString(), DeviceInfo.getVersionName(context));
            info.put(LogField.LANGUAGE.toString(), Locale.getDefault().getLanguage());
            info.put(LogField.ACCESS.toString(), DeviceInfo.getCurrAccessPointType(context) == 2 ? "Wi-Fi" : "Mobile");
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                info.put(LogField.CARRIER.toString(), telephonyManager.getNetworkOperatorName());
            }
            return info;
        } catch (Throwable e) {
            return null;
        }
    }
}
