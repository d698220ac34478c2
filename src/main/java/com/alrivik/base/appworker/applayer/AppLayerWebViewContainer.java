/*
 * Wraps one browser WebView as a WebContainerBridge for app-layer content. The constructor builds
 * the view with user-agent, video-player and font-size plugins, and attach makes it transparent
 * with JavaScript on. One JS SDK context is created lazily and then shared by getJsApiManager and
 * loadUrl. dispatchEvent loads a page from inline HTML when params are given and from a URL
 * otherwise.
 */
package com.alrivik.base.appworker.applayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.uc.application.pelvedor.applayer.impl.PenetrateWebViewContainer;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.nezha.plugin.fontsize.FontSizePlugin;
import com.uc.nezha.plugin.useragent.UserAgentPlugin;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.nezha.plugin.VideoPlayerPlugin;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import app.jssdk.JsonParams;

import web.container.WebContainerBridge;

public class AppLayerWebViewContainer implements WebContainerBridge {
    private WebViewWrapper mWebView;
    private JSSdkContext mJsApiManager;

    public AppLayerWebViewContainer(Context context) {
        PluginList pluginList = new PluginList();
        pluginList.addPlugins(UserAgentPlugin.class);
        pluginList.addPlugins(VideoPlayerPlugin.class);
        pluginList.addPlugins(FontSizePlugin.class);
        // The container's own hashCode is passed as the id, the same value loadUrl uses when it
        // has to create a JS SDK context.
        mWebView = WebViewFactory.create(context, true, hashCode(), pluginList);
        //关闭夜间模式
        mWebView.setEnableNightMask(false);
        //关闭默认注入
        mWebView.setDefaultInjectJsEnable(false);
    }

    @Override
    public void attach(Context context, PenetrateWebViewContainer container) {
        // Both the wrapper and the inner browser view get a transparent background, so whatever is
        // underneath shows where the page draws nothing.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getBrowserWebView().setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = mWebView.getBrowserWebView().getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        container.setUseCacheMark(false);
    }

    @Override
    public void callJsFunction(String methodName, String params) {
        JsonParams jsonParams = null;
        // A null or empty params string is sent as null JsonParams rather than as an empty object.
        if (!TextUtils.isEmpty(params)) {
            jsonParams = new JsonParams(params);
        }
        JsSdkManager.getInstance().callJsFunction(methodName, jsonParams);
    }

    @Override
    public View getView() {
        return mWebView;
    }

    @Override
    public void dispatchEvent(String name, String params) {
        // With params, the event name serves as both base URL and history URL, and params is
        // rendered as HTML; without params, the name itself is loaded as a URL.
        if (!TextUtils.isEmpty(params)) {
            mWebView.loadDataWithBaseURL(name, params, "text/html", "UTF-8", name);
        } else {
            mWebView.loadUrl(name);
        }
    }

    @Override
    public void destroy() {
        mWebView.release();
    }

    /**
     * The first call fixes the context, and later calls return it even when given a different
     * uuidHash. If loadUrl ran first, its context, keyed by hashCode, is the one returned.
     */
    public JSSdkContext getJsApiManager(int uuidHash) {
        if (mJsApiManager == null) {
            mJsApiManager = JsSdkManager.getInstance().createContext(mWebView, uuidHash);
        }
        return mJsApiManager;
    }

    public WebView getWebView() {
        return mWebView.getBrowserWebView();
    }

    public void setBrowserClient(UCClient browserClient) {
        // Nothing is set when the client is null or when any step from wrapper to browser view to
        // extension is null; the previous client then stays.
        if (mWebView != null && mWebView.getBrowserWebView() != null && mWebView.getBrowserWebView().getUCExtension() != null) {
            if (browserClient != null) {
                mWebView.getBrowserWebView().getUCExtension().setClient(browserClient);
            }
        }
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public void loadUrl(String url) {
        // Activates the JS SDK context before loading, first creating one keyed by hashCode if
        // getJsApiManager has not made one yet.
        if (mJsApiManager == null) {
            mJsApiManager = JsSdkManager.getInstance().createContext(mWebView, hashCode());
        }
        mJsApiManager.activate();
        String data = null;
        if (!TextUtils.isEmpty(data)) {
            mWebView.loadDataWithBaseURL(url, data, "text/html", "UTF-8", url);
        } else {
            mWebView.loadUrl(url);
        }
    }

}
