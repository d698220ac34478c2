/*
 * WebViewClientProvider tied to a WebCtrlLayer. On each URL load it first injects the JS API
 * bridge into the layer's web view, then applies night-mode styling for that URL. Both steps get
 * the view from WebCtrlLayer.getWebView, not from the wrapper passed to super.
 */
package com.bririlin.scank.player.layers;

import app.webview.nightmode.WebViewNightModeUtils;

import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

final public class WebCtrlLayerViewClient extends WebViewClientProvider {
    final WebCtrlLayer layer;
    WebCtrlLayerViewClient(WebViewWrapper webview, WebCtrlLayer layer) {
        super(webview);
        this.layer = layer;
    }

    @Override
    public void onLoadUrl(String url) {
        // 注入jsapi
        new WebJsInjector().injectJs(null, WebCtrlLayer.getWebView(layer), url);
        // 注入夜间模式样式表单
        WebViewNightModeUtils.applyNightMode(WebCtrlLayer.getWebView(layer), url);
    }
}
