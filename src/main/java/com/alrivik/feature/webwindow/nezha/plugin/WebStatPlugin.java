/*
 * Connects its web container's event cache to page statistics. onLoad adds one listener to the
 * WebViewEventCache plugin, and onUnload removes that same instance. Only the listener's onEvent8
 * callback does any work: it runs a WebViewUrlChecker for the web view through
 * ThreadManager.execute. isWebStatEnabled is a separate static check of a CMS flag.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.text.TextUtils;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebView;
import com.ucweb.common.util.thread.ThreadManager;

import app.host.HostLocator;
import webcallback.WebViewEventCache;
import app.webcore.WebPluginManager;
import app.camera2.DefaultPageListener;
import app.camera2.WebViewUrlChecker;

public class WebStatPlugin extends AbstractWebPlugin {

    /**
     * The raw CMS value is cached in a static field; an empty value is fetched again on every
     * call.
     */
    private static String webStatEnableValue;

    public static boolean isWebStatEnabled() {
        if (TextUtils.isEmpty(webStatEnableValue)) {
            webStatEnableValue = CMSService.getInstance().getParamConfig("cms_biz_webstat_plugin_enable", "1");
        }
        // Only the exact string "1" enables it.
        return "1".equals(webStatEnableValue);
    }

    private final WebViewEventCache.WebViewEventListener webStatListener = new WebViewEventCache.WebViewEventListener() {


        @Override
        public void onEvent5(WebView webView, Object obj) {

        }

        @Override
        public void onEvent6(WebView webView, Object obj) {

        }

        @Override
        public void onEvent7(WebView webView, Object obj) {

        }

        @Override
        public void onEvent8(WebView webView, Object obj) {
            // The host's stat object must be a DefaultPageListener: the cast fails for any other
            // type, and getClass throws on null.
            DefaultPageListener defaultPageListener = (DefaultPageListener) HostLocator.getInstance().getStat();
            defaultPageListener.getClass();
            ThreadManager.execute(new WebViewUrlChecker(webView));
        }
    };

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String str) {
    }

    @Override
    protected void onLoad() {
        WebViewEventCache plugin = WebPluginManager.getPlugin(WebViewEventCache.class);
        plugin.addListener(getWebContainer(), webStatListener);
    }

    @Override
    protected void onUnload() {
        WebViewEventCache plugin = WebPluginManager.getPlugin(WebViewEventCache.class);
        plugin.removeListener(getWebContainer(), webStatListener);
    }
}
