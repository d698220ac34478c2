/*
 * Web plugin that, while loaded, listens to page, error and web view event callbacks for its
 * container. It filters each callback against a single URL set from outside through setCurrentUrl.
 * onLoad registers both listeners with the WebViewEventCache and ResourceErrorEvents plugins, and
 * onUnload removes the same instances, so the two must be called in pairs. Every callback first
 * drops events that have no web view or no stored URL. It then compares the stored URL with the
 * web view's current URL.
 */
package com.alrivik.feature.webwindow.nezha.plugin.doodle;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

import webcallback.ResourceErrorEvents;
import webcallback.WebViewEventCache;
import app.webcore.WebPluginManager;

public class DoodlePageUrlPlugin extends AbstractWebPlugin {
    /**
     * Static, so all instances share one value. It starts empty, which makes every listener return
     * early until setCurrentUrl is called.
     */
    private static String currentUrl = "";

    static String getCurrentUrl(){
        return currentUrl;
    }

    /**
     * A null or empty argument turns filtering off the same way, since TextUtils.isEmpty is true
     * for both.
     */
    public static void setCurrentUrl(String url){
        currentUrl = url;
    }
    private ResourceErrorEvents.ResourceErrorListener pageListener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            if (webView == null || TextUtils.isEmpty(getCurrentUrl())) {
                return;
            }
            // equals is called on the stored string, so a null web view URL compares false instead
            // of throwing. The match is exact, so a URL that differs only in query or fragment
            // fails.
            if (getCurrentUrl().equals(webView.getUrl())) {
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            if (webView == null || TextUtils.isEmpty(getCurrentUrl())) {
                return;
            }
            if (getCurrentUrl().equals(webView.getUrl())) {
            }
        }

        @Override
        public void onReceivedResourceError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError resourceError) {
            if (webView == null || TextUtils.isEmpty(getCurrentUrl())) {
                return;
            }
            if (getCurrentUrl().equals(webView.getUrl())) {
            }
        }
    };

    private WebViewEventCache.WebViewEventListener resourceListener = new WebViewEventCache.WebViewEventListener() {
        public void onEventReceived(WebView webView, Object object) {

            if (webView == null || TextUtils.isEmpty(getCurrentUrl())) {
                return;
            }
            if (getCurrentUrl().equals(webView.getUrl())) {
            }
        }

        public void onEventFinished(WebView webView, Object object) {
            if (webView == null || TextUtils.isEmpty(getCurrentUrl())) {
                return;
            }
            if (getCurrentUrl().equals(webView.getUrl())) {
            }
        }
    };

    @Override
    protected String[] getObserveKeys() {
        // The empty array means no setting key is observed.
        return new String[0];
    }

    @Override
    protected void onLoad() {
        // Listeners are registered per container, using the field instances that onUnload later
        // removes.
        WebPluginManager.getPlugin(WebViewEventCache.class)
            .addListener(getWebContainer(), resourceListener);
        WebPluginManager.getPlugin(ResourceErrorEvents.class)
            .addListener(getWebContainer(), pageListener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(WebViewEventCache.class)
            .removeListener(getWebContainer(), resourceListener);
        WebPluginManager.getPlugin(ResourceErrorEvents.class)
            .removeListener(getWebContainer(), pageListener);
    }

    @Override
    public void onSettingChanged(String key) {

    }
}
