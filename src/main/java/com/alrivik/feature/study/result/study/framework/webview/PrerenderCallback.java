/*
 * Receives a CameraPrerenderManager through ValueCallback, unbinds the web view given at
 * construction from its prerender, then asks the manager to preload.
 */
package com.alrivik.feature.study.result.study.framework.webview;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.result.prerender.CameraPrerenderManager;

public final class PrerenderCallback implements ValueCallback {
    public final CompassResultWebView webView;

    public PrerenderCallback(CompassResultWebView compassResultWebView) {
        this.webView = compassResultWebView;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // The value must be a CameraPrerenderManager; any other type throws ClassCastException,
        // and null fails at the unbind call.
        CameraPrerenderManager cameraPrerenderManager = (CameraPrerenderManager) obj;
        int defaultValue = CompassResultWebView.DEFAULT_VALUE;
        cameraPrerenderManager.unbindPrerender(this.webView);
        cameraPrerenderManager.preload();
    }
}
