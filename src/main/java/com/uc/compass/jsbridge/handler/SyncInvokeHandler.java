package com.uc.compass.jsbridge.handler;

import com.uc.compass.base.trace.TraceEvent;
import com.uc.compass.export.view.ICompassWebView;

/**
 * A helper class that handles some invocation requests that can be answered synchronously.
 */
public class SyncInvokeHandler {
    /**
     * Handle the 'api' native JSBridge.
     *
     * @param api The JSBridge api to be invoked
     * @param params The api parameters
     * @param webView The api related webView
     *
     * @return The result as a string, or null
     */
    public static String handle(String api, String params, ICompassWebView webView) {
        try (TraceEvent ignored = TraceEvent.scoped("SyncInvokeHandler.handle")) {
            switch (api) {
                case "app.attached":
                    Boolean isAttached = AppHandler.isAttached(webView);
                    // Null from isAttached gives a null result rather than the string "null".
                    return isAttached != null ? String.valueOf(isAttached) : null;
                default:
                    // Unknown apis give null, so the caller cannot tell them apart from an
                    // undetermined app.attached.
                    return null;
            }
        }
    }
}
