// Stand-in for the maker's network-state holder (not served by any registry): public fields hold the last
// state read from the platform (NetworkUtil); listeners hear of changes NetworkUtil.init's receiver sees.
package com.ucweb.common.util.network;

import android.content.Context;

public class Network {
    /** A snapshot of the connection. */
    public static class NetworkInfo {
        public final boolean connected;
        public final int networkType;
        public final String accessPointName;
        /** The platform's name of the connection (e.g. "LTE", "WIFI"); "" when unknown. */
        public final String detailedType;

        public NetworkInfo(boolean connected, int networkType, String accessPointName) {
            this(connected, networkType, accessPointName, "");
        }

        public NetworkInfo(boolean connected, int networkType, String accessPointName, String detailedType) {
            this.connected = connected;
            this.networkType = networkType;
            this.accessPointName = accessPointName;
            this.detailedType = detailedType;
        }
    }

    /** Told of each change of the connection. */
    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkInfo info);
    }

    /** NetworkUtil's type code of the last state read. */
    public static volatile int currentType;
    public static volatile int networkType;
    /** 0 none, 1 Wi-Fi, 2 mobile, 3 other. */
    public static volatile int state;
    /** 1 connected, 0 not. */
    public static volatile int status;
    /** The type code a caller starts from before any state is read. */
    public static final int DEFAULT_VALUE = NetworkUtil.TYPE_NONE;

    private static volatile NetworkChangeListener sListener;

    /** Reads the state again, updates the fields and tells the listener. */
    static void refresh() {
        int type = NetworkUtil.getNetworkType();
        currentType = type;
        networkType = type;
        state = type == NetworkUtil.TYPE_NONE ? 0 : type == NetworkUtil.TYPE_WIFI ? 1 : type == NetworkUtil.TYPE_OTHER ? 3 : 2;
        status = type == NetworkUtil.TYPE_NONE ? 0 : 1;
        NetworkUtil.networkState = state;
        NetworkChangeListener l = sListener;
        if (l != null) {
            l.onNetworkChanged(getNetworkInfo());
        }
    }

    public static void setNetworkChangeListener(NetworkChangeListener listener) {
        sListener = listener;
    }

    public static boolean isConnected() {
        return NetworkUtil.isNetworkConnected();
    }

    public static boolean isMobileNetwork() {
        return NetworkUtil.isMobileNetwork();
    }

    /** True when the connection is metered mobile data. */
    public static boolean p() {
        return NetworkUtil.isMobileNetwork();
    }

    public static int getNetworkType() {
        int type = NetworkUtil.getNetworkType();
        currentType = type;
        networkType = type;
        return type;
    }

    public static int getNetworkType(Context context) {
        if (context != null) {
            NetworkUtil.init(context);
        }
        return getNetworkType();
    }

    @SuppressWarnings("deprecation")
    public static String getAccessPointName() {
        android.net.NetworkInfo info = NetworkUtil.activeInfo();
        if (info == null) {
            return "";
        }
        String extra = info.getExtraInfo();
        return extra != null ? extra.replace("\"", "") : info.getTypeName();
    }

    public static NetworkInfo getNetworkInfo() {
        return new NetworkInfo(NetworkUtil.isNetworkConnected(), NetworkUtil.getNetworkType(), getAccessPointName(),
                NetworkUtil.getDetailedTypeName());
    }
}
