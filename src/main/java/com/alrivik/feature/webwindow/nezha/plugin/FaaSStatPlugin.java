/*
 * Injects a one-off performance-statistics script into one specific page about a second after a
 * web view event. onLoad and onUnload register and unregister the same pageListener with
 * WebViewEventCache. Each onEvent8 posts a delayed call to injectFaaSStat, which checks the URL
 * and runs the script at most once per plugin instance.
 */
package com.alrivik.feature.webwindow.nezha.plugin;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;
import com.ucweb.common.util.thread.ThreadManager;
import webcallback.WebViewEventCache;
import app.webcore.WebPluginManager;

public class FaaSStatPlugin extends AbstractWebPlugin {

    /**
     * Set only after an injection and never reset, so later events on the same plugin do nothing.
     */
    private boolean injected = false;

    @Override
    protected void onLoad() {
        WebPluginManager.getPlugin(WebViewEventCache.class).register(getWebContainer(), pageListener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(WebViewEventCache.class).unregister(getWebContainer(), pageListener);
    }

    @Override
    public void onSettingChanged(String key) {

    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    private final WebViewEventCache.WebViewEventListener pageListener = new WebViewEventCache.WebViewEventListener() {
        @Override
        public void onEvent8(final WebView webView, Object o) {
            // 延迟 1 秒后注入统计脚本
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    injectFaaSStat(FaaSStatPlugin.this, webView);
                }
            }, 1000L);
        }
    };

    /**
     * The script passes page timing values to the biz.faasStat native call; the try/catch keeps a
     * missing window.faasstat or window.ucapi from throwing into the page.
     */
    private static final String FAA_STAT_JS = "try {\n" +
            "window.ucapi.invoke('biz.faasStat', {\n" +
            "  useCache: window.__home_page_html__, \n" +
            "  navigationStart: window.performance.timing.navigationStart, \n" +
            "  headerJsTime: window.faasstat.headerJsTime, \n" +
            "  cacheJsTime: window.cache_run_time,\n" +
            "  learningMainTime: window.faasstat.learningMainTime, \n" +
            "  learningFlowTime: window.faasstat.learningFlowTime, \n" +
            "  success: function(data) {\n" +
            "  \tconsole.log(data);\n" +
            "  },\n" +
            "  fail: function(data) {\n" +
            "    console.error(data);\n" +
            "  }\n" +
            "});\n" +
            "  } catch(e) {}";

    static void injectFaaSStat(FaaSStatPlugin plugin, WebView webView) {
        if (plugin.injected) {
            return;
        }
        // Failing any of these checks leaves injected false, so a later event can still inject
        // once the web view reaches the matching URL.
        if (webView != null
                && !webView.isDestroied()
                && !TextUtils.isEmpty(webView.getUrl())
                && webView.getUrl().contains("portal.example/api/rest?method=learning_mode.home")) {
            // The evaluation result is ignored; only the script's own success and fail handlers
            // log anything.
            webView.evaluateJavascript(FAA_STAT_JS, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
            plugin.injected = true;
        }
    }
}
