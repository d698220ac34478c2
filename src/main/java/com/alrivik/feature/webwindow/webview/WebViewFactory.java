package com.alrivik.feature.webwindow.webview;

import android.content.Context;

import com.uc.nezha.plugin.PluginList;

/**
 * Makes the web views of the app's own pages: a WebViewWrapper reporting under the given id, with the
 * app's page scripts (the JS bridge) injected or not, and with the given page plugins.
 */
public class WebViewFactory {

    public static WebViewWrapper create(Context context, boolean injectJs, int webViewId) {
        return create(context, injectJs, webViewId, null);
    }

    public static WebViewWrapper create(Context context, boolean injectJs, int webViewId, PluginList plugins) {
        return new WebViewWrapperBuilder()
                .setContext(context)
                .setEnabled(injectJs)
                .setWebViewId(webViewId)
                .setPluginList(plugins)
                .build();
    }

    public static WebViewWrapper createWebView(Context context, boolean injectJs, int webViewId) {
        return create(context, injectJs, webViewId, null);
    }

    public static WebViewWrapper createWebView(Context context, boolean injectJs, int webViewId, PluginList plugins) {
        return create(context, injectJs, webViewId, plugins);
    }

    public static WebViewWrapper createWithPlugins(Context context, boolean injectJs, int webViewId, PluginList plugins) {
        return create(context, injectJs, webViewId, plugins);
    }
}
