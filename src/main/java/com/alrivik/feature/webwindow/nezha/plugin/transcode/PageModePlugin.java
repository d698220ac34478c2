/*
 * Finds out whether the loaded page is in reader or toucher transcode mode, and records the answer
 * in PageModeCache. Both onEvent6 and page finish inject the same script. Each result is stored
 * under the container web view's hash, replacing the previous one. Unloading removes both
 * listeners and then drops this view's entry, which triggers a header recompute.
 */
package com.alrivik.feature.webwindow.nezha.plugin.transcode;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebView;

import app.webcore.WebPluginManager;
import webcallback.PageEventCache;
import webcallback.WebViewEventCache;

public class PageModePlugin extends AbstractWebPlugin {
    /**
     * Both "reader" and "toucher" need the pageType meta tag. Without it, the script returns
     * "none". The final expression statement, mode, is what the evaluation hands back.
     */
    private String transcodeScript;

    public PageModePlugin() {
        // Returns "reader", "toucher" or "none" depending on the transcode markers in the page
        transcodeScript = "function getVcTranscodePageMode(){" +
                "if(document.querySelector('meta[name=\"pageType\"]')){" +
                "if(document.querySelector('meta[ucmode][mode=\"reader\"][content=\"reader\"][id=\"uc_customizetype\"][name=\"customizetype\"]')){" +
                "return\"reader\"}" +
                "if(document.querySelector('div[id=\"uc_custom_app\"]')){" +
                "return\"toucher\"}" +
                "}" +
                "return\"none\"}var mode=getVcTranscodePageMode();mode;";
    }

    /**
     * Each event re-evaluates the page. Because PageModeCache keeps only the latest result per
     * key, the last evaluation to finish wins.
     */
    WebViewEventCache.WebViewEventListener loadListener = new WebViewEventCache.WebViewEventListener() {

        @Override
        public void onEvent6(WebView view, Object o) {
            evaluatePageMode(PageModePlugin.this);
        }
    };

    PageEventCache.PageEventListener finishListener = new PageEventCache.PageEventListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            evaluatePageMode(PageModePlugin.this);
        }
    };

    @Override
    protected void onLoad() {
        WebPluginManager.getPlugin(WebViewEventCache.class).addListener(getWebContainer(), loadListener);
        WebPluginManager.getPlugin(PageEventCache.class).addListener(getWebContainer(), finishListener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(WebViewEventCache.class).removeListener(getWebContainer(), loadListener);
        WebPluginManager.getPlugin(PageEventCache.class).removeListener(getWebContainer(), finishListener);
        // Uses the same key formula as evaluatePageMode, so the entry stored for this view is
        // removed and the header is recomputed.
        PageModeCache.PageModeCacheHolder.getInstance().removePage(getContainerKey());
    }

    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    @Override
    public void onSettingChanged(String key) {

    }

    private static String getPageModeKey(PageModePlugin plugin) {
        return plugin.getContainerKey();
    }

    /**
     * The key is the decimal hashCode of the container's web view, or "" when the container or its
     * web view is null.
     */
    private String getContainerKey() {
        if (getWebContainer() != null && getWebContainer().getWebView() != null) {
            return String.valueOf(getWebContainer().getWebView().hashCode());
        }
        return "";
    }

    /**
     * The callback gets the result with JSON quotes, for example "reader" in quotes, which is the
     * form putPage compares against. The container is passed as the view whose url and extra
     * headers are read.
     */
    static void evaluatePageMode(final PageModePlugin plugin) {
        plugin.evaluateJavascript(plugin.transcodeScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                PageModeCache.PageModeCacheHolder.getInstance().putPage(plugin.getWebContainer(), getPageModeKey(plugin), value);
            }
        });
    }
}
