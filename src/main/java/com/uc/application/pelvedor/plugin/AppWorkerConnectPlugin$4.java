/*
 * Handles messages posted from page JavaScript for a WebPagePlugin. Plain messages go to the
 * PLWPlugin of the same web container through forwardMessage, and messages with an id go to the
 * handler of the ConnectorNode registered under that id.
 */
package com.uc.application.pelvedor.plugin;

import android.webkit.JavascriptInterface;

import app.connector.ConnectorNode;

import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.JsMessageHandler;
import com.uc.application.pelvedor.connector.ConnectorManager;
import com.uc.nezha.plugin.AbstractWebPlugin;

class AppWorkerConnectPlugin$4 implements JsMessageHandler {
    final WebPagePlugin owner;

    AppWorkerConnectPlugin$4(WebPagePlugin appWorkerConnectPlugin) {
        this.owner = appWorkerConnectPlugin;
    }

    @JavascriptInterface
    @JSIInterface
    @com.uc.webview.export.JavascriptInterface
    @Override
    public void postMessage(String message) {
        // Nothing is forwarded when the owner has no web container or that container has no
        // PLWPlugin.
        AbstractWebPlugin plugin = this.owner;
        if (plugin.getWebContainer() != null) {
            PLWPlugin wPlugin = plugin.getWebContainer().getPlugin(PLWPlugin.class);
            if (wPlugin != null) {
                wPlugin.forwardMessage(message);
            }
        }
    }

    @JavascriptInterface
    @JSIInterface
    @com.uc.webview.export.JavascriptInterface
    @Override
    public void postMessageWithId(String id, String message) {
        // Unknown ids, or connectors without a handler, drop the message.
        ConnectorNode connector = ConnectorManager.getInstance().getConnector(id);
        if (connector != null && connector.getHandler() != null) {
            connector.getHandler().invoke(message);
        }
    }
}
