/*
 * Supplies the WebView callbacks for the fallback CompassCustomPage. It provides a plain UCClient
 * and a WebViewClient that first offers each resource request to BandwidthManager and lets
 * ExtUrlHandler claim ext: links. On every loadUrl it runs WebJsInjector against the owning page's
 * wrapper.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import bandwidth.BandwidthManager;
import exturl.ExtUrlHandler;

/**
 * 自定义页面 WebView 的回调：拦截资源请求、处理 ext: 链接并注入 JS。
 */
class CompassWebViewClientFactory extends
        com.alrivik.feature.webwindow.webview.WebViewClientProvider {

    /**
     * Page whose web view receives the injected JS.
     */
    final CustomPageFactory.CompassCustomPage owner;

    CompassWebViewClientFactory(final CustomPageFactory.CompassCustomPage owner, final WebViewWrapper target)
    {
        super(target);
        this.owner = owner;
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient();
    }

    @Override
    public WebViewClient createWebViewClient(final WebViewEventListener listener) {
        return new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(com.uc.webview.export.WebView webView, WebResourceRequest request) {
                // A non-null response from BandwidthManager is served as is; null falls through to
                // normal loading.
                WebResourceResponse response = BandwidthManager.interceptRequest(request);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(webView, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only ext: urls are offered to the handler; if it declines, they load normally.
                if (url.startsWith("ext:") && ExtUrlHandler.handle(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    @Override
    public void onLoadUrl(String url) {
        // Reads the owner's webView field at load time rather than the wrapper given to the
        // constructor.
        new WebJsInjector().injectJs(null, CustomPageFactory.CompassCustomPage.getWebViewWrapper(this.owner), url);
    }
}
