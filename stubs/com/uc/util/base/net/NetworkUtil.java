// Stand-in for the maker's network-state helpers (not served by any registry): reads ConnectivityManager.
package com.uc.util.base.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    private static Context context() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app instanceof Context ? (Context) app : null;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    private static ConnectivityManager cm() {
        Context c = context();
        return c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo active() {
        ConnectivityManager cm = cm();
        try {
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected() {
        NetworkInfo info = active();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean g() {
        return isNetworkConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifi() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiNetwork() {
        return isWifi();
    }

    public static boolean i() {
        return isWifi();
    }

    @SuppressWarnings("deprecation")
    public static boolean isMobileNetwork() {
        NetworkInfo info = active();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** Connected and not metered (Wi-Fi, Ethernet or an unmetered mobile plan). */
    public static boolean isUnmeteredNetwork() {
        ConnectivityManager cm = cm();
        if (cm == null || !isNetworkConnected()) {
            return false;
        }
        return !cm.isActiveNetworkMetered();
    }

    /** Wi-Fi, or mobile of 4G or later. */
    @SuppressWarnings("deprecation")
    public static boolean isFastNetwork() {
        if (isWifi()) {
            return true;
        }
        NetworkInfo info = active();
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        int sub = info.getSubtype();
        return sub == TelephonyManager.NETWORK_TYPE_LTE || sub == TelephonyManager.NETWORK_TYPE_NR
                || sub == TelephonyManager.NETWORK_TYPE_IWLAN;
    }

    /** The active network's type name ("WIFI", "MOBILE" ...), or "" without a network. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType() {
        NetworkInfo info = active();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }
}
