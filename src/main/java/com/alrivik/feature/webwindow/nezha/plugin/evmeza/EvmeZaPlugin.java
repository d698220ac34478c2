/*
 * Runs a reader-mode check and picture sniffing for each page shown in its web container.
 * Page-finish events and one web-view event (onEvent6) both post a task to a worker thread. That
 * task makes sure the reader-check script is loaded, injects it, and then asks the page whether it
 * is readable. A readable result sends a message and, for pages that shouldSniff accepts, may
 * start a PDF-switch check. Every result reports a statistic for the extract-content button, at
 * most once per distinct url. Page start stops picture sniffing, and page finish schedules it
 * again. Setting the container header disable_web_save_plugin to "1" turns every listener off.
 */
package com.alrivik.feature.webwindow.nezha.plugin.evmeza;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebView;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PictureSniffManager;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.WebSniffCmsData;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.SniffPelreTo;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import app.webcore.WebPluginManager;
import app.webview.extract.StatReporter;
import message.EventDispatcher;
import message.MessageIds;
import readmodel.cms.ReadModelJsManager;
import sniffrule.SniffRules;
import webcallback.PageEventCache;
import webcallback.WebViewEventCache;

public class EvmeZaPlugin extends AbstractWebPlugin{
    /**
     * Key of the last page, a view hash plus a url hash, that passed shouldSniff and started a
     * PDF-switch check. Stays 0 until the first such page.
     */
    private int lastHashCode = 0;
    /**
     * Static, so it is shared by every plugin instance. Once it is non-empty, loadReaderScript
     * skips both the manager lookup and the module install.
     */
    private static String readerScript;

    @Override
    protected void onLoad() {
        // The same final listener objects are passed to removeListener in onUnload, so each
        // registration can be undone.
        WebPluginManager.getPlugin(PageEventCache.class).addListener(getWebContainer(), pageListener);
        WebPluginManager.getPlugin(WebViewEventCache.class).addListener(getWebContainer(), documentListener);
    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(PageEventCache.class).removeListener(getWebContainer(), pageListener);
        WebPluginManager.getPlugin(WebViewEventCache.class).removeListener(getWebContainer(), documentListener);
    }

    @Override
    protected String[] getObserveKeys() {
        // No settings keys are observed, so onSettingChanged has nothing to handle.
        return new String[0];
    }

    @Override
    public void onSettingChanged(String key) {
    }

    /**
     * Only one instance exists per plugin (readerCheckCallback), and it is reused for every
     * readability check. evaluateReadability overwrites its fields before each script run, so a
     * result is tied to the most recently requested page.
     */
    private class NValueCallback implements ValueCallback<String> {
        /**
         * Holds -1 until evaluateReadability first sets it.
         */
        public int mTmpHasCode = -1;
        public String mTitle;
        public String mUrl;
        /**
         * The url whose statistic was reported last. It suppresses repeat reports when the same
         * page is checked again.
         */
        public String mLastUrl;

        @Override
        public void onReceiveValue(final String booleanValue) {
            // parseBoolean is true only for "true", ignoring case. Null or any other script result
            // counts as not readable, but the statistic below is still reported.
            if (Boolean.parseBoolean(booleanValue)) {
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_READER_MODE_CHECK_RESULT, mTmpHasCode);
                // If the same view reloads the same url, the key is unchanged and the PDF check is
                // skipped. The key is stored only when shouldSniff passes, so a refused page is
                // tested again on every check.
                if (getLastHashCode(EvmeZaPlugin.this) != mTmpHasCode) {
                    EvmeZaPlugin plugin = EvmeZaPlugin.this;
                    if (plugin.shouldSniff(mUrl)) {
                        setLastHashCode(plugin, mTmpHasCode);
                        PictureSniffManager.checkPdfSwitch(mTmpHasCode);
                    }
                }
            }
            // The fields are copied to locals before posting because the next evaluateReadability
            // may overwrite the shared callback before the runnable runs.
            final String url = mUrl;
            final String title = mTitle;
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // Locks on the shared callback so that reading and writing mLastUrl happen as
                    // one step across worker runs.
                    synchronized (NValueCallback.this) {
                        // Skips a null url, urls containing either of two hard-coded host
                        // fragments, a repeat of the last reported url, and search pages.
                        if (url != null && !url.contains("sm.cn") && !url.contains("uc.cn")
                                && !TextUtils.equals(mLastUrl, url)
                                && !SearchWebInterceptor.isSearchPageUrl(url)) {
                            mLastUrl = url;
                            StatReporter.statExtractContentButtonShow(Boolean.parseBoolean(booleanValue), title, url);
                        }
                    }
                }
            });
        }
    }

    private final NValueCallback readerCheckCallback = new NValueCallback();

    private final WebViewEventCache.WebViewEventListener documentListener = new WebViewEventCache.WebViewEventListener() {
        @Override
        public void onEvent6(WebView view, Object param) {
            if (isPluginDisabled(EvmeZaPlugin.this)) {
                return;
            }
            String title = getPageTitle(EvmeZaPlugin.this, view);
            if (view != null && !view.isDestroied()) {
                String url = view.getUrl();
                if (URLUtil.isNetworkUrl(url)) {
                    // Same formula as in SniffPageTask, so both paths produce the same key for a
                    // given view and url.
                    int hashCode = view.hashCode() + url.hashCode();
                    ThreadManager.execute(new ReaderCheckTask(EvmeZaPlugin.this, hashCode, url, title));
                }
            }
        }
    };

    private final PageEventCache.PageEventListener pageListener = new PageEventCache.PageEventListener() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (isPluginDisabled(EvmeZaPlugin.this)) {
                return;
            }
            // Page start ends any picture sniffing still running for this view.
            PictureSniffManager.stopSniff(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (isPluginDisabled(EvmeZaPlugin.this)) {
                return;
            }
            String title = getPageTitle(EvmeZaPlugin.this, view);
            // The task does the script loading and the readability check off the listener's
            // thread, and it also schedules picture sniffing.
            ThreadManager.execute(new SniffPageTask(EvmeZaPlugin.this, view, url, title));
        }
    };

    /**
     * Static accessors let the inner callback read and write lastHashCode on the outer plugin.
     */
    private static int getLastHashCode(EvmeZaPlugin plugin) {
        return plugin.lastHashCode;
    }

    private static void setLastHashCode(EvmeZaPlugin plugin, int hashCode) {plugin.lastHashCode = hashCode;}

    /**
     * Injects whatever string readerScript holds, if it is non-empty. It then tells the callback
     * whether a script was present, so a false stops the follow-up readability evaluation.
     */
    static void checkReaderScript(EvmeZaPlugin plugin, ValueCallback<Boolean> callback) {
        boolean hasScript = !TextUtils.isEmpty(readerScript);
        if (hasScript) {
            plugin.evaluateJavascript(readerScript);
        }
        callback.onReceiveValue(hasScript);
    }

    /**
     * Looks in three places in turn: the static cache, then the ReadModelJsManager value, then a
     * dynamic module install. ReaderScriptLoader calls checkReaderScript whether the install
     * succeeds or fails.
     */
    static void loadReaderScript(EvmeZaPlugin plugin, ValueCallback<Boolean> callback) {
        if (TextUtils.isEmpty(readerScript)) {
            readerScript = ReadModelJsManager.getInstance().getJsPath();
            // Each time the cache is found empty, a new listener is registered, and it overwrites
            // the cache whenever the manager delivers a value.
            ReadModelJsManager.getInstance().setCallback(path -> readerScript = path);
        }
        if (TextUtils.isEmpty(readerScript)) {
            DynamicAssetsLoader.getInstance().installModule(new ReaderScriptLoader(plugin, callback), false);
        } else {
            checkReaderScript(plugin, callback);
        }
    }

    static void setReaderScript(String script) {
        readerScript = script;
    }

    /**
     * Two evaluations are chained. The first asks the page to re-extract its readability data and
     * its result is ignored. In its callback, the second asks whether the page is readable and
     * passes the answer to the shared readerCheckCallback. The JavaScript try/catch means a
     * missing page object yields a result that is not "true".
     */
    static void evaluateReadability(EvmeZaPlugin plugin, int hashCode, String url, String title) {
        plugin.readerCheckCallback.mTmpHasCode = hashCode;
        plugin.readerCheckCallback.mUrl = url;
        plugin.readerCheckCallback.mTitle = title;
        plugin.evaluateJavascript("try {UCReadabilityContext.reExtractReadabilityData()} catch(e) {}", value -> plugin.evaluateJavascript("try {UCReadabilityContext.isReadability()} catch(e) {}", plugin.readerCheckCallback));
    }

    private static boolean isPluginDisabled(EvmeZaPlugin plugin) {
        // Only the exact value "1" disables the plugin. A missing header or any other value leaves
        // it enabled.
        return "1".equals(plugin.getWebContainer().getExtraHeaders().get("disable_web_save_plugin"));
    }

    private static String getPageTitle(EvmeZaPlugin plugin, WebView webView) {
        // Returns "" for a null view, a destroyed view, or a non-network url.
        if (webView != null && !webView.isDestroied() && URLUtil.isNetworkUrl(webView.getUrl())) {
            return webView.getTitle();
        }
        return "";
    }

    // White-listed pages are always sniffed; excluded or black-listed pages are not
    private boolean shouldSniff(String url) {
        // Returns false for a null url, an empty host, a host containing either hard-coded
        // fragment, or missing CMS data.
        if (url != null) {
            String host = URLUtil.getHost(url);
            if (!TextUtils.isEmpty(host) && !host.contains("sm.cn") && !host.contains("uc.cn")) {
                WebSniffCmsData data = SniffPelreTo.getInstance().getCmsData();
                if (data != null) {
                    List<WebSniffCmsData.SniffUrlData> sniffWhiteList = data.sniffWhiteList;
                    List<WebSniffCmsData.SniffUrlData> sniffBlackList = data.sniffBlackList;
                    if (sniffWhiteList != null) {
                        for (WebSniffCmsData.SniffUrlData item : sniffWhiteList) {
                            if (item == null) {
                                continue;
                            }
                            // When domainMatching is "1", the list entry matches by substring on
                            // the host. For example, an entry url with host example.com matches
                            // the page host m.example.com. Otherwise the full url must be exactly
                            // equal.
                            if ("1".equals(item.domainMatching)) {
                                if (host.contains(URLUtil.getHost(item.url))) {
                                    ULog.i("EvmeZaPlugin", "in white list: host url=".concat(url));
                                    return true;
                                }
                            } else if (TextUtils.equals(url, item.url)) {
                                ULog.i("EvmeZaPlugin", "in white list: url=".concat(url));
                                return true;
                            }
                        }
                    }
                    // The whitelist is scanned first, so a whitelist match wins even over
                    // SniffRules blocking.
                    if (SniffRules.isBlocked(url)) {
                        return false;
                    }
                    if (sniffBlackList != null) {
                        for (WebSniffCmsData.SniffUrlData item : sniffBlackList) {
                            if (item == null) {
                                continue;
                            }
                            if ("1".equals(item.domainMatching)) {
                                if (host.contains(URLUtil.getHost(item.url))) {
                                    ULog.i("EvmeZaPlugin", "in black list: host url=".concat(url));
                                    return false;
                                }
                            } else if (TextUtils.equals(url, item.url)) {
                                ULog.i("EvmeZaPlugin", "in black list: url=".concat(url));
                                return false;
                            }
                        }
                    }
                    // When CMS data exists and neither list nor SniffRules rejects the url, the
                    // page is sniffed.
                    return true;
                }
            }
        }
        return false;
    }
}
