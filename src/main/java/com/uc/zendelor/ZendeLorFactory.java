package com.uc.zendelor;

import com.uc.webview.export.WebView;

public interface ZendeLorFactory {

    /**
     * Called for each embed element of the registered type; returning null makes the adapter emit
     * "zendeLorError".
     */
    BaseZendeLor createView(WebView webView);
}
