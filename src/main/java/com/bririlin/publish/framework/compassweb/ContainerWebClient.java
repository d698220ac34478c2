/*
 * Adapts a QKWebViewContainer to the web view callback provider by building a UC-side client and a
 * standard WebViewClient. Both read the container's callback, script field and wrapper at call
 * time through its package-level static accessors. JS commands go to the wrapper's JS API manager,
 * and load errors from either client are reported to the container's ErrorCallback. Resource
 * requests first go through BandwidthManager, and "ext:" links are offered to ExtUrlHandler.
 */
package com.bririlin.publish.framework.compassweb;

import android.graphics.Bitmap;
import android.text.TextUtils;

import bandwidth.BandwidthManager;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import exturl.ExtUrlHandler;
import stat.WebPerfTracker;

class ContainerWebClient extends WebViewClientProvider {

    /**
     * Owner container, read on every callback; the client keeps a strong reference for its whole
     * lifetime.
     */
    final QKWebViewContainer container;

    ContainerWebClient(QKWebViewContainer container, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.container = container;
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient() {
            final private WebPerfTracker tracker = new WebPerfTracker("evvevel_web_interact_load_stat");

            @Override
            public String onJsCommand(String command, String subCommand, String[] ucParams) {
                if (QKWebViewContainer.getCallback(container) != null) {
                }
                // The wrapper is fetched from the container at call time, and the manager's result
                // is returned to the page unchanged.
                return QKWebViewContainer.getWebViewWrapper(container).getJsApiManager().handleJsCommand(command, subCommand, ucParams);
            }

            @Override
            public void onWebViewEvent(WebView webView, int type, Object getProcess) {
                // Only event type 5 acts: it clears the container's stored script, and only when a
                // wrapper exists and the script is not already empty.
                if(5 == type){
                    if(QKWebViewContainer.getWebViewWrapper(container) != null && !TextUtils.isEmpty(QKWebViewContainer.getUrl(container))){
                        QKWebViewContainer.setUrl(container,"");
                    }
                }
            }

            @Override
            public String populateErrorPage(WebView webView, String url, int errorCode, String message) {
                // The error is reported to the callback, if one is set, and the returned page
                // content is always an empty string.
                if (QKWebViewContainer.getCallback(container) != null) {
                    QKWebViewContainer.getCallback(container).onLoadError(container, url, errorCode, message);
                }
                return "";
            }
        };
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
        return new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (QKWebViewContainer.getCallback(container) != null) {
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                if (QKWebViewContainer.getCallback(container) != null) {
                }

            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Default handling runs first; the callback is then told the failing URL, code and
                // description.
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (QKWebViewContainer.getCallback(container) != null) {
                    QKWebViewContainer.getCallback(container).onLoadError(container, failingUrl, errorCode, description);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // BandwidthManager gets first say on every request; a non-null response is served
                // as is and the default handling is skipped.
                WebResourceResponse webResourceResponse = BandwidthManager.interceptRequest(webResourceRequest);
                if (webResourceResponse != null) {
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only "ext:" URLs that ExtUrlHandler reports as handled are consumed; unhandled
                // ones and all other URLs fall through to the default.
                if (url.startsWith("ext:")) {
                    if (ExtUrlHandler.handleUrl(view, url)) {
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    @Override
    public void injectScript(String script) {
        // A new injector is created for each call, and it targets whichever wrapper the container
        // holds at that moment.
        new WebJsInjector().injectJs(null, QKWebViewContainer.getWebViewWrapper(container), script);
    }
}
