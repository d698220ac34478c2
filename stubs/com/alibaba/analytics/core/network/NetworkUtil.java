// Stand-in for the maker's analytics SDK (not served by any registry): network facts for log lines.
package com.alibaba.analytics.core.network;

import android.content.Context;
import android.content.pm.PackageManager;

public class NetworkUtil {
    /** The Wi-Fi MAC address as apps may see it: the platform answers a fixed placeholder since Android 6. */
    @SuppressWarnings("deprecation")
    public static String h(Context context) {
        try {
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Whether the device can use 5G (NR) mobile data. */
    public static boolean j(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getDataNetworkType() == android.telephony.TelephonyManager.NETWORK_TYPE_NR;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
