package com.uc.compass.jsbridge;

import com.uc.compass.export.view.ICompassWebView;

import java.util.List;

public interface IJSBridgeHandler {

    /**
     * exports methods
     */
    List<String> exports();

    /**
     * Handle JSbridge request
     *
     * @param context {@link IJSBridgeContext}
     * @param webView {@link ICompassWebView}
     * @param method JS iniatiates the invoked method name
     * @param eventStringData Parameters after JSON serialization
     * @param callback
     */
    void handle(IJSBridgeContext context, ICompassWebView webView, String method, String eventStringData,
                IDataCallback<Object> callback);
}
