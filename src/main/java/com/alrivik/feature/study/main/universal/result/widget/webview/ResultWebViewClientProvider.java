/*
 * Supplies the web-view clients for a WebViewHolder. The page client is an inner
 * ResultWebViewClient bound to that holder. The UC client forwards overscroll deltas to the
 * MelriLioLayer the holder references, but only while that layer can still be reached.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.MelriLioLayer;

class ResultWebViewClientProvider extends WebViewClientProvider {

    final WebViewHolder holder;

    ResultWebViewClientProvider(WebViewHolder holder, WebViewWrapper wrapper) {
        super();
        this.holder = holder;
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
        // Creating the inner class through the holder ties each new client to this provider's
        // holder.
        return this.holder.new ResultWebViewClient();
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient() {
            @Override
            public void didOverscroll(int deltaX, int deltaY) {
                super.didOverscroll(deltaX, deltaY);
                // Two checks are made: a null reference and a null referent each drop the
                // overscroll without notifying anyone.
                if (WebViewHolder.getMelriLioLayerRef(ResultWebViewClientProvider.this.holder) != null) {
                    MelriLioLayer layer = (MelriLioLayer) WebViewHolder.getMelriLioLayerRef(ResultWebViewClientProvider.this.holder).get();
                    if (layer != null) {
                        layer.notifyVelocityChange(deltaX, deltaY);
                    }
                }
            }

            @Override
            public void onWebViewEvent(WebView webView, int event, Object obj) {
                super.onWebViewEvent(webView, event, obj);
            }
        };
    }
}
