/*
 * Wraps one browser WebViewWrapper as the game runtime's web view container. Both constructors
 * create the wrapper through the factory, passing this object's hash code, and switch off default
 * JS injection. Every other method forwards to the wrapper or to the browser web view inside it,
 * except urlEncode, which encodes on its own.
 */
package app.minigame;

import android.content.Context;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCExtension;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import webview.WebViewContainer;

import web.view.BrowserWebView;

public class MiniGameWebView implements WebViewContainer {

    private WebViewWrapper webView;

    public MiniGameWebView(Context context) {
        webView = WebViewFactory.create(context, true, this.hashCode());
        // Default JS injection is switched off right after creation, and the plugin constructor
        // does the same.
        webView.setDefaultInjectJsEnable(false);
    }

    public MiniGameWebView(Context context, PluginList pluginList) {
        // Works like the plain constructor, except that the wrapper is created with the given
        // plugin list.
        webView = WebViewFactory.createWithPlugins(context, true, this.hashCode(), pluginList);
        webView.setDefaultInjectJsEnable(false);
    }

    public View getView() {
        return webView;
    }

    public void destroyIfAlive() {
        // Does nothing when the wrapper is null, when it has no inner browser view, or when that
        // view already reports itself destroyed.
        if (webView != null && webView.getBrowserWebView() != null && !webView.getBrowserWebView().isDestroied()) {
            webView.destroyView();
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url, null);
    }

    public WebView getWebView() {
        return webView.getBrowserWebView();
    }

    public WebSettings getSettings2() {
        return webView.getBrowserWebView().getSettings();
    }

    public UCExtension getUCExtension3() {
        return webView.getBrowserWebView().getUCExtension();
    }

    public BrowserWebView getWebContainer3() {
        // Assumes the inner browser view is a WebViewImpl; any other type throws
        // ClassCastException here.
        return ((WebViewImpl)webView.getBrowserWebView()).getWebContainer();
    }

    public boolean isDestroyed() {
        return webView.isDestroyed();
    }

    public void executeJs(String js) {
        webView.executeJs(js);
    }

    public void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void clearWebView() {
        // Drops the reference without destroying anything. Afterwards getView returns null and
        // destroyIfAlive does nothing, while the other methods dereference the null field.
        webView = null;
    }

    public void destroy() {
        // Calls the wrapper's destroy with no null or alive check, unlike destroyIfAlive, which
        // checks first and then calls destroyView.
        webView.destroy();
    }

    public void addInjectJs(final UCExtension.InjectJSProvider provider, final int type) {
        webView.addInjectJs(provider, type);
    }

    public void setChromeClient(WebChromeClient webChromeClient) {
        webView.getBrowserWebView().setWebChromeClient(webChromeClient);
    }

    public void setWebClient(WebViewClient webViewClient) {
        webView.getBrowserWebView().setWebViewClient(webViewClient);
    }

    @Override
    public String urlEncode(String value) {
        try {
            // Encodes as UTF-8 form data, so "a b&c" becomes "a+b%26c". If UTF-8 were unsupported,
            // the value would be returned unchanged.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
