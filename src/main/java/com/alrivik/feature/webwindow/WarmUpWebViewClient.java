/*
 * WebView client for the warm-up page. When loading finishes it sends a WarmUpEnd stat with result
 * 0 and marks the runner's manager as warmed up.
 */
package com.alrivik.feature.webwindow;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.business.stat.StatAgent;

class WarmUpWebViewClient extends WebViewClient {
    final WebViewWarmUpManager.WarmUpRunner warmUpHolder;

    WarmUpWebViewClient(WebViewWarmUpManager.WarmUpRunner runner) {
        this.warmUpHolder = runner;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        StatAgent.sendImportantStatPairs("core", "WarmUpEnd", "result", "0");
        WebViewWarmUpManager.setWarmedUp(warmUpHolder.manager, true);
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // Reports the lost render process as handled whenever a WebView is passed in.
        return webView != null;
    }
}
