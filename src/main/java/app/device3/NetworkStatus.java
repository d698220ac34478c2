/*
 * Reports VPN and proxy status. getNetworkType ORs together the results of three independent
 * checks, reading the app context from AcsGlobals; a null context leaves those bits clear.
 * isVpnConnected looks for up interfaces named tun0 or ppp0. getSystemProxy joins the JVM http
 * proxy host and port.
 */
package app.device3;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import app.acs.AcsGlobals;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkStatus {

    // 1: 存在 tun0/ppp0 接口；2: 活动网络走 VPN 且可上网；4: VPN 网络已连接
    public static int getNetworkType() {
        boolean vpnUsed = isVpnConnected();
        // Example: tun0 is up, the active network is a VPN with internet, and the VPN NetworkInfo
        // is not connected, giving 1 | 2 = 3.
        int networkTypes = vpnUsed ? 1 : 0;
        Context context = AcsGlobals.appContext;
        boolean vpnTransport = false;
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities;
            // getActiveNetwork needs API 23, so bit 2 is never set on older devices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && connectivityManager != null
                    && (capabilities = connectivityManager.getNetworkCapabilities(
                    connectivityManager.getActiveNetwork())) != null
                    && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                vpnTransport = true;
            }
        }
        if (vpnTransport) {
            networkTypes |= 2;
        }
        context = AcsGlobals.appContext;
        boolean vpnNetworkConnected = false;
        if (context != null) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service or a null VPN NetworkInfo leaves bit 4 clear.
            NetworkInfo networkInfo = connectivityManager != null
                    ? connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN) : null;
            vpnNetworkConnected = networkInfo != null && networkInfo.isConnected();
        }
        return vpnNetworkConnected ? networkTypes | 4 : networkTypes;
    }

    public static boolean isVpnConnected() {
        List<String> networks = new ArrayList<>();
        try {
            // Any failure while listing interfaces is swallowed, keeping whatever names were
            // collected so far.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    networks.add(networkInterface.getName());
                }
            }
        } catch (Throwable t) {
        }
        return networks.contains("tun0") || networks.contains("ppp0");
    }

    public static String getSystemProxy() {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        String addr = "";
        // Both properties must be set; otherwise the result is an empty string.
        if (proxyHost != null && proxyPort != null) {
            addr = proxyHost + ":" + proxyPort;
        }
        return addr;
    }
}
