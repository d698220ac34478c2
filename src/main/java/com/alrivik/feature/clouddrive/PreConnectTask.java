/*
 * Reads the preconnect host config and asks the WebView preconnector to connect to each listed
 * host, passing the fixed argument 507.
 */
package com.alrivik.feature.clouddrive;

import app.webwindow.cms.PreConnectHostConfig;
import com.alrivik.feature.webwindow.data.PreConnectHostData;
import com.alrivik.feature.webwindow.webview.WebViewPreconnector;

import app.context2.Logger2;

import java.util.List;

public final class PreConnectTask implements Runnable {
    @Override
    public final void run() {
        PreConnectHostData data = PreConnectHostConfig.getInstance().getConfig();
        if (data == null) {
            return;
        }
        // A missing config or an empty host list ends the task quietly.
        List<PreConnectHostData.PreConnectHost> hosts = data.hosts;
        if (hosts == null || hosts.isEmpty()) {
            return;
        }
        // The try wraps the whole loop, so an exception on one host skips the rest and is logged
        // once. Null entries are skipped.
        try {
            for (PreConnectHostData.PreConnectHost host : hosts) {
                if (host == null) {
                    continue;
                }
                WebViewPreconnector.preconnect(host.host, 507);
            }
        } catch (Exception e) {
            Logger2.error("preConnectError", e);
        }
    }
}
