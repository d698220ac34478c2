/*
 * Finds a connected network through the system ConnectivityManager. It prefers the active network
 * and otherwise scans all networks for the first connected one. It returns null when none is
 * connected or when any step throws. isNetworkConnected turns that result into a boolean.
 */
package com.alrivik.base.trafficmonitor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.context2.AppContextHolder;

public class NetworkUtil2 {

    public static NetworkInfo getActiveNetworkInfo() {
        try {
            Context context = AppContextHolder.getAppContext();
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) return null;

            // check active network first.
            NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
            // If isConnected throws, the active network is returned anyway, even though its state
            // is unknown.
            try {
                if (activeNetwork != null && activeNetwork.isConnected()) return activeNetwork;
            } catch (Exception ignored) {
                return activeNetwork;
            }

            // Fallback used when the active network is null or not connected; null entries in the
            // array are skipped.
            NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();
            if (networkInfos == null) return null;
            for (int i = 0; i < networkInfos.length; i++) {
                NetworkInfo networkInfo = networkInfos[i];
                if (networkInfo == null) continue;
                if (networkInfo.isConnected()) return networkInfos[i];
            }
        } catch (Exception ignored) {
            // just ignore
        }
        return null;
    }

    public static boolean isNetworkConnected() {
        return getActiveNetworkInfo() != null;
    }
}
