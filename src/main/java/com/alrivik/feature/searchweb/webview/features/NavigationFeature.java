package com.alrivik.feature.searchweb.webview.features;

import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import webcontract.WebViewHost;

/**
 * Navigation of a search content web view: the page's JS injector (its T0 scripts, see
 * getJSTOInjector of the content containers) and the navigator that hears every url change and sets
 * up the common script injection for the new page, as a web window does in injectCommonJs.
 */
public class NavigationFeature {

    private final WebViewHost host;
    private final WebJsInjector jsInjector = new WebJsInjector();
    private final Navigator navigator = new Navigator();

    public NavigationFeature(WebViewHost host) {
        this.host = host;
    }

    public WebJsInjector getJsInjector() {
        return jsInjector;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    /** The scripts are set up per navigation (Navigator.onUrlChanged); a finished page needs nothing more. */
    public void onPageFinished(WebView webView, String url) {
    }

    /** Hears the url changes of the page (window: the web window, when there is one). */
    public class Navigator {
        public void onUrlChanged(WebWindow window, WebViewWrapper webView, String url) {
            jsInjector.injectJs(null, webView != null ? webView : host.getWebView(), url);
        }
    }
}
