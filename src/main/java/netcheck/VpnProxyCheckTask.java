/*
 * Network check task that flags an active VPN or a system HTTP proxy. runTask first calls
 * hasVpnConnectedState with the app context, and a VPN ends the check with a -3 result. Otherwise
 * it reads the http.proxyHost and http.proxyPort system properties, and when both are set it
 * reports a proxy with the same -3 code. With no VPN and no proxy the task completes without a
 * result.
 */
package netcheck;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import app.context2.AppContextHolder;
import com.alrivik.feature.webwindow.netcheck.NetCheckResult;
import com.alrivik.feature.webwindow.netcheck.task.netcheck.BaseNetCheckTask;

public class VpnProxyCheckTask extends BaseNetCheckTask {

    public VpnProxyCheckTask(String name, String translate) {
        super(name, translate);
    }

    @Override
    protected void runTask() {
        try {
            boolean isVpnConnected = hasVpnConnectedState(AppContextHolder.getAppContext());
            if (isVpnConnected) {
                setResult(new NetCheckResult(-3, "开启了VPN", "检测到您开启了VPN"));
                notifyListenersFinished(3);
                return;
            }
            String hostName = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, which means no proxy. For example, host set with port
            // 8080 reports a proxy, while host set with no port completes. A non-numeric port
            // throws here.
            int port = Integer.parseInt(portStr != null ? portStr : "-1");
            if (!TextUtils.isEmpty(hostName) && port != -1) {
                setResult(new NetCheckResult(-3, "开启了代理", "检测到您开启了网络代理"));
                notifyListenersFinished(3);
            } else {
                notifyListenersCompleted();
            }
        } catch (Throwable t) {
            // Any throwable, including a port that fails to parse, ends in a plain completion with
            // no result.
            notifyListenersCompleted();
        }
    }

    /**
     * 检测是否有VPN连接
     *
     * @param context 上下文
     * @return VPN是否连接
     */
    public boolean hasVpnConnectedState(Context context) {
        // A null context counts as VPN connected, so runTask then reports a VPN.
        if (context == null) {
            return true;
        }
        boolean isVpnConnected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // Only the VPN-type network info is checked. A missing service, missing info or
                // any exception leaves the answer false.
                NetworkInfo networkinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
                if (networkinfo != null) {
                    isVpnConnected = networkinfo.isConnected();
                }
            }
        } catch (Exception e) {
        }
        return isVpnConnected;
    }
}
