// Stand-in for the maker's network-state helpers (not served by any registry): reads the state from
// ConnectivityManager/TelephonyManager each time it is asked and keeps Network's public fields current.
package com.ucweb.common.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {
    /** Network type codes returned by getNetworkType. */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    public static final int TYPE_5G = 5;
    public static final int TYPE_MOBILE_UNKNOWN = 6;
    public static final int TYPE_OTHER = 7;

    /** The last state read: 0 none, 1 Wi-Fi, 2 mobile, 3 other. */
    public static volatile int networkState;

    private static volatile Context sContext;
    private static volatile boolean sReceiverRegistered;

    /** Keeps the state current by listening for connectivity changes. */
    public static synchronized void init(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!sReceiverRegistered) {
            sReceiverRegistered = true;
            sContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    Network.refresh();
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        Network.refresh();
    }

    static Context context() {
        if (sContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    sContext = (Context) app;
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // no application yet: callers get "no network"
            }
        }
        return sContext;
    }

    @SuppressWarnings("deprecation")
    static NetworkInfo activeInfo() {
        Context c = context();
        if (c == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected() {
        return isNetworkConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected();
    }

    public static boolean l() {
        return isNetworkConnected();
    }

    public static boolean isNoNetwork() {
        return !isNetworkConnected();
    }

    /** Re-reads the state; true when connected. */
    public static boolean checkNetworkState() {
        Network.refresh();
        return isNetworkConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean isWifi() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiNetwork() {
        return isWifi();
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    public static boolean k() {
        return isWifi();
    }

    @SuppressWarnings("deprecation")
    public static boolean isMobileNetwork() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean m() {
        return isMobileNetwork();
    }

    /** TYPE_NONE, TYPE_WIFI, TYPE_2G..TYPE_5G, TYPE_MOBILE_UNKNOWN or TYPE_OTHER. */
    @SuppressWarnings("deprecation")
    public static int getNetworkType() {
        NetworkInfo info = activeInfo();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                return TYPE_MOBILE_UNKNOWN;
        }
    }

    /** The platform's name of the active connection: the mobile subtype (e.g. "LTE") or the type (e.g. "WIFI"); "" with none. */
    public static String getDetailedTypeName() {
        NetworkInfo info = activeInfo();
        if (info == null) {
            return "";
        }
        String name = info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getTypeName();
        return name == null ? "" : name;
    }

    /** The speed class of the connection: 0 none, 2..5 for 2G..5G, 6 for Wi-Fi (the fastest). */
    public static int getNetworkClass() {
        int type = getNetworkType();
        if (type == TYPE_WIFI) {
            return 6;
        }
        if (type == TYPE_MOBILE_UNKNOWN || type == TYPE_OTHER) {
            return TYPE_3G;
        }
        return type;
    }
}
