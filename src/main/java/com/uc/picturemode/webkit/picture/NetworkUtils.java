/*
 * Reports whether the active network is a connected Wi-Fi network. A null Context or a missing
 * ConnectivityManager also returns true, so callers then behave as if on Wi-Fi.
 */
package com.uc.picturemode.webkit.picture;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return true;
        }

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMan == null) {
            return true;
        }

        NetworkInfo ni = conMan.getActiveNetworkInfo();
        if (ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }
}
