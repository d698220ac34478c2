/*
 * Reports whether the device has an active network connection.
 */
package app.util8;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {

    /**
     * A null context or a missing connectivity service gives false, but any exception thrown while
     * querying gives true, so a failed check counts as connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) return false;
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable th) {
            return true;
        }
    }
}
