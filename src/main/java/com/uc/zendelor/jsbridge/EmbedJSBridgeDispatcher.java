/*
 * Static fallback dispatcher: dispatch hands each message to every handler in the shared
 * concurrent map, in the map's iteration order, and does nothing while the map is empty.
 */
package com.uc.zendelor.jsbridge;

import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EmbedJSBridgeDispatcher {

    private static Map<String, EmbedJSHandler> handlers = new ConcurrentHashMap<>();

    public static void dispatch(WebView webView, String action, String data, EmbedJSCallback callback) {
        if (handlers.size() < 1) {return;}
        for (String key : handlers.keySet()) {
            EmbedJSHandler handler = handlers.get(key);
            // The handler can be null only if its key was removed after the key set was read.
            if (handler != null) {
                handler.handle(webView, action, data, callback);
            }
        }
    }
}
