/*
 * Resolves the host and port of the IPv6 collector. The constructor reads a host:port string from
 * ConfigUtils and then from FallbackConfig, and parses each into the shared HostPort, so a valid
 * fallback value overrides the first one. getHostPort then decides whether that entry is handed
 * out.
 */
package analytics.ipv6;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.sync.SyncManager;

import app.config.ConfigUtils;
import app.config.FallbackConfig;

public class Ipv6Host {

    private boolean ipv6Enabled = false;
    private HostPort hostPort = new HostPort();

    public Ipv6Host() {
        try {
            Context context = Variables.instance.getContext();
            String configIPV6 = ConfigUtils.getString(context, "utanalytics_tnet_host_port_ipv6");
            if (!TextUtils.isEmpty(configIPV6)) {
                ipv6Enabled = true;
            }
            // If this value has a non-numeric port, parseInt throws here, and the surrounding
            // catch then skips the fallback lookup as well.
            parseHostPort(configIPV6);

            String fallbackIPV6 = FallbackConfig.getString(context, "utanalytics_tnet_host_port_ipv6");
            if (!TextUtils.isEmpty(fallbackIPV6)) {
                ipv6Enabled = true;
            }
            parseHostPort(fallbackIPV6);
        } catch (Throwable e) {
        }
    }

    private synchronized void parseHostPort(String hostPortText) {
        if (TextUtils.isEmpty(hostPortText)) {
            return;
        }
        String hostPortSeparator = ":";
        hostPortText = hostPortText.trim();
        // Splits at the first colon, so "collector:8443" gives host "collector" and port 8443. An
        // empty host or a port of zero or below leaves the current values unchanged.
        int index = hostPortText.indexOf(hostPortSeparator);
        if (index == -1) {
            return;
        }

        String host = hostPortText.substring(0, index);
        int port = Integer.parseInt(hostPortText.substring(index + 1, hostPortText.length()));
        if (TextUtils.isEmpty(host) || (port <= 0)) {
            return;
        }
        hostPort.host = host;
        hostPort.port = port;
    }

    public HostPort getHostPort() {
        if (ipv6Enabled) {
            return hostPort;
        }

        // With no configured IPv6 entry, null is returned while a sync is running; otherwise the
        // default host and port are returned.
        if (SyncManager.getInstance().isSyncing()) {
            return null;
        }
        return hostPort;
    }


    public static class HostPort {
        private String host = "v6-collector.example";
        private int port = 443;

        public String getHost() {
            return host;
        }

        public int getPort() {
            return port;
        }
    }
}
