package com.uc.compass.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide watcher of the connection: keeps whether the device is online and the current
 * network type ("wifi", "ethernet", "2g" ... "5g", "mobile", or "none" when offline), refreshed on
 * every connectivity broadcast after init, and tells listeners the old and new values.
 */
public class CompassNetworkStateManager {

    public interface INetworkStateChangedListener {
        void onOnlineChanged(boolean oldStatus, boolean onLine);

        void onNetworkTypeChanged(String oldType, String newType);
    }

    private static final class Holder {
        private static final CompassNetworkStateManager instance = new CompassNetworkStateManager();
    }

    public static CompassNetworkStateManager get() {
        return Holder.instance;
    }

    private final CopyOnWriteArrayList<INetworkStateChangedListener> listeners = new CopyOnWriteArrayList<>();
    private Context appContext;
    private volatile boolean online;
    private volatile String networkType = "";
    private boolean initialized;

    private CompassNetworkStateManager() {
    }

    /** Reads the current state and starts following connectivity changes; later calls do nothing. */
    public synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        initialized = true;
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        refresh();
        try {
            appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    refresh();
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            Log.e("CompassNetworkStateManager", "registerReceiver failed", e);
        }
    }

    public void addListener(INetworkStateChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(INetworkStateChangedListener listener) {
        listeners.remove(listener);
    }

    public boolean isOnline() {
        if (appContext == null) {
            return online;
        }
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public String getNetworkType() {
        if (appContext == null) {
            return networkType;
        }
        return typeOf(activeNetwork());
    }

    private void refresh() {
        NetworkInfo info = activeNetwork();
        boolean newOnline = info != null && info.isConnected();
        String newType = typeOf(info);
        boolean oldOnline = online;
        String oldType = networkType;
        online = newOnline;
        networkType = newType;
        for (INetworkStateChangedListener l : listeners) {
            if (oldOnline != newOnline) {
                l.onOnlineChanged(oldOnline, newOnline);
            }
            if (!newType.equals(oldType)) {
                l.onNetworkTypeChanged(oldType, newType);
            }
        }
    }

    private NetworkInfo activeNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    private static String typeOf(NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(info.getSubtype());
            default:
                return "unknown";
        }
    }

    private static String mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
