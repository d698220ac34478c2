/*
 * Runs read-ahead for a web view. After a page finishes loading, injected script looks for a
 * next-page URL. That URL either opens in-page reading mode (smart read) or, after a blacklist
 * check, is prerendered through the web view's prerender handler. Page-start and navigation events
 * clear the per-document state (found URL, ready flag, injection flags), because each new document
 * needs the script again. Setting changes go through onSettingChanged, and a scroll listener asks
 * the page to append the next page near the bottom. commitPreRender hands the URL to the handler
 * only after onReady has confirmed it.
 */
package com.alrivik.feature.webwindow.nezha.plugin.preread;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.nezha.adapter.impl.BrowserWebViewEx;
import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.nezha.plugin.preread.PreReadJsCallbackHandler;
import com.uc.nezha.plugin.theme.ThemePlugin;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.PrerenderHandler;
import com.alrivik.feature.webwindow.nezha.plugin.ConditionResult;
import com.ucweb.common.util.thread.ThreadManager;

import app.webcore.WebPluginManager;
import web.view.BrowserWebView;
import webcallback.NavigationEvents;
import webcallback.PageEventCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QkPreReadPlugin extends AbstractWebPlugin implements PreReadJsCallbackHandler.IFrameLoadListener {
    public static final int initialFlag = 0;
    /**
     * Static, so it is shared by every instance. It is loaded once from assets, and placeholders
     * are replaced in the text itself, so a later bundle can only fill keys that are still
     * present.
     */
    private static String preReadScript = "";
    /**
     * Distance from the bottom, in physical pixels, at which the next page is requested. onLoad
     * sets it to 200 density-independent pixels.
     */
    private static int nextPageThresholdPx = 200;
    /**
     * Markers in the script text that setPlaceholderBundle fills with values from the bundle under
     * the same keys.
     */
    private static final String[] placeholderKeys = {
            "UC_RM_Loading_Text_Placeholder",
            "UC_RM_Paused_Text_Placeholder",
            "UC_RM_Failed_Text_Placeholder",
            "UC_RM_Last_Page_Text_Placeholder",
            "UC_RM_Need_Pull_Text_Placeholder"
    };
    /**
     * Matched as substrings of the whole URL in isReadModeBlocked.
     */
    private static List<String> readModeDomains = new ArrayList<>();
    /**
     * Matched as substrings of the whole URL in onSettingChanged.
     */
    private static final List<String> excludedDomains = new ArrayList<>();

    static {
        // Sites on which reading mode is not opened automatically
        readModeDomains.add("m.pansoso.com");
        readModeDomains.add("515mh.com");
        readModeDomains.add("weibo.cn");
        readModeDomains.add("ucp66.com");
        readModeDomains.add("m.bqgwu.com");
        readModeDomains.add("m.nbw.la");
        readModeDomains.add("uct25.com");
        readModeDomains.add("uc6gu.com");
        readModeDomains.add("m.du1du.org");
        readModeDomains.add("m.b5200.net");
        readModeDomains.add("qqh592.com");
        readModeDomains.add("m.97ub.cc");
        readModeDomains.add("m.ztv.la");
        readModeDomains.add("qqg568.com");
        readModeDomains.add("qqf562.com");
        readModeDomains.add("m.svipmh.com");
        readModeDomains.add("qqr522.com");
        readModeDomains.add("m.kandshu.com");
        readModeDomains.add("www.52shuku.me");
        // Pages on which setting changes are ignored
        excludedDomains.add("video.vctranscode-ac48db18.com");
    }

    /**
     * Rebuilt from the read_mode_list setting. It is consulted only when the whitelist switch is
     * "1".
     */
    private HostWhiteList whiteList = new HostWhiteList();
    private RuleParser ruleParser = new RuleParser();
    /**
     * Set only when onReady reports the URL currently held in preReadUrl. resetState clears it.
     */
    private boolean prerenderReady;
    /**
     * Empty means no next-page URL has been found for this document. Otherwise it holds the script
     * result with its quotes removed.
     */
    private String preReadUrl = "";
    /**
     * Ensures the page's auto next-page call fires once. It is cleared only by resetNextPageState,
     * not by resetState.
     */
    private boolean nextPageCreated = false;
    private Bundle placeholderBundle = null;
    private PrerenderHandler prerenderHandler = null;
    private PrerenderHandler.PrerenderClient prerenderClient = null;
    /**
     * Both injection flags are cleared on every page start and navigation, so the next
     * injectScripts call re-evaluates the script in the new document.
     */
    private boolean scriptInjected = false;
    private boolean languageInjected = false;
    /**
     * Posted with a 500 ms delay after each scroll and cancelled by the next scroll, so it runs
     * once scrolling pauses. It does nothing while a next page has been created.
     */
    private Runnable updateUrlTask = new Runnable() {
        @Override
        public void run() {
            if (!nextPageCreated) {
                injectScripts();
                evaluateJavascript(";(function() {\n"
                        + "    if (window['UC_RM_updateCurrentFrameURL']) {\n"
                        + "        window['UC_RM_updateCurrentFrameURL']();\n"
                        + "    }\n"
                        + "})();");
            }
        }
    };

    /**
     * Requires both a prerender confirmed by onReady and the enablePreRead setting.
     */
    public boolean isPreReadEnabled() {
        return prerenderReady && SettingProvider.getBoolean("enablePreRead", false);
    }

    /**
     * Lets the next scroll near the bottom create another page, and asks the theme plugin to
     * refresh.
     */
    public void resetNextPageState() {
        nextPageCreated = false;

        final BrowserWebView webView = getWebContainer();
        if (webView != null) {
            ThemePlugin plugin = webView.getPlugin(ThemePlugin.class);
            if (plugin != null) {
                plugin.refreshTheme(true);
            }
        }
    }

    /**
     * Needs both the bundle and the loaded script, and is called from both setPlaceholderBundle
     * and onLoad, so whichever runs second does the replacing. A key with an empty value stays in
     * the script unchanged.
     */
    private void replacePlaceholders() {
        if (placeholderBundle != null && !TextUtils.isEmpty(preReadScript)) {
            for (final String key : placeholderKeys) {
                final String value = placeholderBundle.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    preReadScript = preReadScript.replace(key, value);
                }
            }
        }
    }

    /**
     * Safe to call repeatedly within one document because of the two flags. Language settings are
     * sent only when the parser produced rules.
     */
    private void injectScripts() {
        if (!scriptInjected) {
            evaluateJavascript(preReadScript);
            scriptInjected = true;
        }

        if (!languageInjected && !TextUtils.isEmpty(ruleParser.getRulesJson())) {
            // The JSON is placed inside a single-quoted JS string. Backslashes are doubled first,
            // so the backslashes added before quotes are not doubled again; it's becomes it\'s.
            // maxLength is passed as a bare number.
            evaluateJavascript(
                    String.format(";(function() {\n"
                                    + "    if (window['UC_PR_initForeignLanguageSettings']) {\n"
                                    + "        window['UC_PR_initForeignLanguageSettings']('%s', %s, true);\n"
                                    + "    }\n"
                                    + "})();",
                            ruleParser.getRulesJson().replace("\\", "\\\\").replace("'", "\\'"),
                            ruleParser.getMaxLength()));
            languageInjected = true;
        }
    }

    public void setPlaceholderBundle(Bundle placeholderBundle) {
        this.placeholderBundle = placeholderBundle;

        replacePlaceholders();
    }

    /**
     * Each key listed here is handled in onSettingChanged.
     */
    @Override
    protected String[] getObserveKeys() {
        return new String[]{
                "isSmartReadMode",
                "enablePreRead",
                "read_mode_list",
                "PrereadLanguage",
                "fontSize",
        };
    }

    @Override
    public String getT0InjectJs(String s) {
        return "";
    }

    /**
     * Returns before registering anything if there is no web view. Otherwise it loads the script,
     * sizes the threshold, parses both settings, and then attaches the page, navigation,
     * JS-interface, scroll and prerender hooks.
     */
    @Override
    protected void onLoad() {
        final BrowserWebView webView = getWebContainer();
        if (webView == null) {
            return;
        }

        if (TextUtils.isEmpty(preReadScript)) {
            preReadScript = readAssetsFile("js/PreRead.js");
            replacePlaceholders();
        }

        // For example, density 3.0 gives 200 * 3.0 + 0.5 = 600.5, which truncates to 600, and
        // density 2.625 gives 525.5, which truncates to 525.
        nextPageThresholdPx = (int) (200 * webView.getContext().getResources().getDisplayMetrics().density + 0.5f);

        whiteList.updateHosts(SettingProvider.getString("read_mode_list"));
        ruleParser.parseRules(SettingProvider.getString("PrereadLanguage"));

        PageEventCache pageEventCache = WebPluginManager.getPlugin(PageEventCache.class);
        pageEventCache.addListener(webView, new PageEventCache.PageEventListener() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                resetState();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // The search runs if either feature is on; findPreReadUrl then chooses between
                // reading mode and prerender.
                if (SettingProvider.getBoolean("enablePreRead", false) || isSmartReadEnabled()) {
                    findPreReadUrl();
                }
            }
        });

        NavigationEvents navigationEvents = WebPluginManager.getPlugin(NavigationEvents.class);
        navigationEvents.addListener(webView, new NavigationEvents.NavigationListener() {
            @Override
            public void onNavigationStarted(String s) {
                resetState();
            }

            @Override
            public void onNavigationCommitted(String s, String s1) {
                resetState();
            }

            @Override
            public void onNavigationUpdated(String s, String s1) {
                resetState();
            }
        });

        // The handler receives this plugin as its IFrameLoadListener.
        final PreReadJsCallbackHandler jsCallbackHandler = new PreReadJsCallbackHandler(this);
        addJavascriptInterface(jsCallbackHandler, jsCallbackHandler.getJsInterfaceName());

        getWebContainer().addScrollListener(new BrowserWebViewEx.ScrollListener() {
            @Override
            public void onScrollChanged(BrowserWebViewEx browserWebViewEx, int l, int t, int oldl, int oldt) {
                if (browserWebViewEx != null && isSmartReadEnabled()) {
                    // Distance to the bottom is scaled content height minus view height minus
                    // scroll offset. With content 1000 at scale 3.0, view 2000 and t = 450, that
                    // gives 3000 - 2000 - 450 = 550, which is within 600, so a downward scroll
                    // (oldt < t) triggers it.
                    final int totalHeight = (int) (browserWebViewEx.getContentHeight() * browserWebViewEx.getScale());
                    final int viewHeight = browserWebViewEx.getHeight();
                    if (oldt < t && (totalHeight - viewHeight - t) <= nextPageThresholdPx) {
                        if (!TextUtils.isEmpty(preReadUrl) && !nextPageCreated) {
                            String javascript = ";(function() {\n"
                                    + "    if (window['UC_RM_createNextPageAuto']) {\n"
                                    + "        window['UC_RM_createNextPageAuto'](false);\n"
                                    + "    }\n"
                                    + "})();";
                            evaluateJavascript(javascript);
                            nextPageCreated = true;
                        }
                    }
                    mMainHandler.removeCallbacks(updateUrlTask);
                    mMainHandler.postDelayed(updateUrlTask,500L);
                }
            }
        });

        // Only a handler obtained here can add or commit prerenders. addPrerender and
        // commitPreRender skip their work while it is null.
        prerenderHandler = getWebContainer().getWebView().getUCExtension().getPrerenderHandler();
        prerenderClient = new PrerenderHandler.PrerenderClient() {

            @Override
            public void onCommit(String url) {
            }

            @Override
            public void onError(String s, WebResourceError webResourceError) {
            }

            @Override
            public boolean shouldBlock(String url, Bundle bundle) {
                return false;
            }

            @Override
            public void onStart(String s) {
            }

            // A ready event for any other URL, or one arriving while enablePreRead is off, is
            // ignored.
            @Override
            public void onReady(String url) {
                if (!TextUtils.isEmpty(url) && url.equals(preReadUrl) && SettingProvider.getBoolean("enablePreRead", false)) {
                    prerenderReady = true;
                    markPreReadText(url);
                }
            }
        };
        // The client is registered only through ConditionResult; if that plugin is absent, the
        // client is not set anywhere here.
        final ConditionResult conditionResult = getWebContainer().getPlugin(ConditionResult.class);
        if (conditionResult != null) {
            conditionResult.setPrerenderClient(prerenderClient);
        }
    }

    /**
     * Requires the isSmartReadMode setting. When preload_read_mode_whitelist_switch is "1", the
     * current page's host must also pass the whitelist; otherwise any host qualifies.
     */
    private boolean isSmartReadAllowed() {
        if (!SettingProvider.getBoolean("isSmartReadMode", false)) {
            return false;
        }
        if ("1".equals(SettingProvider.getString("preload_read_mode_whitelist_switch"))) {
            String url = getWebContainer() != null ? getWebContainer().getUrl() : "";
            return whiteList.containsHost(url);
        }
        return true;
    }

    @Override
    protected void onUnload() {
    }

    @Override
    public void onSettingChanged(String key) {
        // The list and language keys only refresh parsed data, so they return before the URL
        // checks below.
        if (TextUtils.isEmpty(key)) return;
        if ("read_mode_list".equals(key)) {
            whiteList.updateHosts(SettingProvider.getString("read_mode_list"));
            return;
        }
        if ("PrereadLanguage".equals(key)) {
            ruleParser.parseRules(SettingProvider.getString("PrereadLanguage"));
            return;
        }

        final BrowserWebView webView = getWebContainer();
        if (webView == null) {
            return;
        }

        final String url = webView.getUrl();
        // Other keys are ignored on this URL value and on the excluded domains.
        if ("ext:lp:home".equals(url)) {
            return;
        }

        boolean isExcluded = false;
        if (!TextUtils.isEmpty(url)) {
            for (String domain : excludedDomains) {
                if (url.contains(domain)) {
                    isExcluded = true;
                    break;
                }
            }
        }
        if (isExcluded) {
            return;
        }

        // Computed once, before the switch. The async callbacks call isSmartReadEnabled() again
        // when their results arrive.
        final boolean isSmartReadEnabled = isSmartReadAllowed();
        switch (key) {
            case "isSmartReadMode":
                if (isSmartReadEnabled) {
                    // With no URL yet, the flow finds one first. With a URL already found, reading
                    // mode opens directly, and turning smart read off asks the page to quit
                    // reading mode.
                    if (TextUtils.isEmpty(preReadUrl)) {
                        injectScripts();
                        evaluateJavascript(";(function() {\n"
                                + "    var prereadUrl = \"\";\n"
                                + "    if (window['UC_PR_findPreReadURL']) {\n"
                                + "        prereadUrl = window['UC_PR_findPreReadURL'](false);\n"
                                + "    }\n"
                                + "    return prereadUrl;\n"
                                + "})();", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                if (!TextUtils.isEmpty(value) && !"null".equals(value) && getWebContainer() != null) {
                                    preReadUrl = value.replace("\"", "");
                                    if (isSmartReadEnabled()) {
                                        final String currentUrl = getWebContainer().getUrl();
                                        // Pages matched by isReadModeBlocked keep the URL but do
                                        // not open reading mode.
                                        if (!isReadModeBlocked(currentUrl)) {
                                            final String javascript = ";(function() {\n"
                                                    + "    if (window['UC_RM_openReadingMode']) {\n"
                                                    + "        window['UC_RM_openReadingMode']();\n"
                                                    + "    }\n"
                                                    + "})();";
                                            evaluateJavascript(javascript);
                                        }
                                    } else if (!getWebContainer().canGoForward()) {
                                        final String currentUrl = getWebContainer().getUrl();
                                        // The blacklist result arrives on the task's thread. A
                                        // pass posts back to mMainHandler, and addPrerender then
                                        // reads preReadUrl, skipping the call if a reset has
                                        // emptied it.
                                        ThreadManager.execute(new BlackListCheckTask(currentUrl, new ValueCallback<Boolean>() {
                                            @Override
                                            public void onReceiveValue(Boolean isPass) {
                                                if (isPass) {
                                                    mMainHandler.post(() -> {
                                                        addPrerender(preReadUrl);
                                                    });
                                                }
                                            }
                                        }));
                                    }
                                }
                            }
                        });
                    } else {
                        final String javascript = ";(function() {\n"
                                + "    if (window['UC_RM_openReadingMode']) {\n"
                                + "        window['UC_RM_openReadingMode']();\n"
                                + "    }\n"
                                + "})();";
                        evaluateJavascript(javascript);
                    }
                } else {
                    final String javascript = ";(function() {\n"
                            + "    if (window['UC_RM_onQuitReadingMode']) {\n"
                            + "        window['UC_RM_onQuitReadingMode']();\n"
                            + "    }\n"
                            + "})();";
                    evaluateJavascript(javascript);
                }
                break;
            case "enablePreRead":
                // Runs the same search only when smart read is not allowed, pre-read has just been
                // turned on, and no URL is known yet.
                if (!isSmartReadEnabled
                        && SettingProvider.getBoolean("enablePreRead", false)
                        && TextUtils.isEmpty(preReadUrl)) {
                    injectScripts();
                    evaluateJavascript(";(function() {\n"
                            + "    var prereadUrl = \"\";\n"
                            + "    if (window['UC_PR_findPreReadURL']) {\n"
                            + "        prereadUrl = window['UC_PR_findPreReadURL'](false);\n"
                            + "    }\n"
                            + "    return prereadUrl;\n"
                            + "})();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (!TextUtils.isEmpty(value) && !"null".equals(value) && getWebContainer() != null) {
                                preReadUrl = value.replace("\"", "");
                                if (isSmartReadEnabled()) {
                                    final String currentUrl = getWebContainer().getUrl();
                                    if (!isReadModeBlocked(currentUrl)) {
                                        final String javascript = ";(function() {\n"
                                                + "    if (window['UC_RM_openReadingMode']) {\n"
                                                + "        window['UC_RM_openReadingMode']();\n"
                                                + "    }\n"
                                                + "})();";
                                        evaluateJavascript(javascript);
                                    }
                                } else if (!getWebContainer().canGoForward()) {
                                    final String currentUrl = getWebContainer().getUrl();
                                    ThreadManager.execute(new BlackListCheckTask(currentUrl, new ValueCallback<Boolean>() {
                                        @Override
                                        public void onReceiveValue(Boolean isPass) {
                                            if (isPass) {
                                                mMainHandler.post(() -> {
                                                    addPrerender(preReadUrl);
                                                });
                                            }
                                        }
                                    }));
                                }
                            }
                        }
                    });
                }
                break;
            case "fontSize":
                // A reload makes the page load again with the new font size, but only when smart
                // read is allowed.
                if (isSmartReadEnabled) {
                    webView.reload();
                }
                break;
        }
    }

    /**
     * Does nothing until onReady has confirmed the current preReadUrl.
     */
    public void commitPreRender() {
        if (prerenderReady && !TextUtils.isEmpty(preReadUrl)) {
            if (prerenderHandler != null) {
                prerenderHandler.commitPrerender(preReadUrl);
            }
        }
    }

    /**
     * Returns an empty string when the setting is off, even if a URL was found.
     */
    public String getPreReadUrlIfEnabled() {
        return SettingProvider.getBoolean("enablePreRead", false) ? preReadUrl : "";
    }

    /**
     * An empty URL is never blocked. The URL is checked against the static list, then against the
     * comma-separated smart_read_mode_black_list parameter (which has a default value). Entries
     * are not trimmed, so " b.net" matches only text that includes the leading space.
     */
    private boolean isReadModeBlocked(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (final String readModeDomain : readModeDomains) {
            if (url.contains(readModeDomain)) {
                return true;
            }
        }
        final String blackList = CMSService.getInstance().getParamConfig("smart_read_mode_black_list", "m.yqxsge.cc");
        if (!TextUtils.isEmpty(blackList)) {
            final String[] blackUrlArray = blackList.split(",");
            for (String blackUrl : blackUrlArray) {
                if (url.contains(blackUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void markPreReadText(final String text) {
        if (!TextUtils.isEmpty(text)) {
            // JSONObject.quote produces a quoted, escaped literal that can be pasted into the JS
            // call as it is.
            final String javaScript = String.format(";(function() {\n"
                    + "    if (window['UC_PR_markPreReadText']) {\n"
                    + "        window['UC_PR_markPreReadText'](%s);\n"
                    + "    }\n"
                    + "})();", JSONObject.quote(text));
            evaluateJavascript(javaScript);
        }
    }

    /**
     * Leaves nextPageCreated untouched.
     */
    private void resetState() {
        preReadUrl = "";
        prerenderReady = false;
        scriptInjected = false;
        languageInjected = false;
    }

    private void addPrerender(String url) {
        if (!TextUtils.isEmpty(url) && prerenderHandler != null && getWebContainer() != null) {
            // The current page URL is passed as the second argument.
            prerenderHandler.addPrerender(url, getWebContainer().getUrl());
        }
    }

    /**
     * Injects first so that UC_PR_findPreReadURL exists, then follows the same
     * reading-mode-or-prerender path as the settings handler.
     */
    private void findPreReadUrl() {
        injectScripts();
        evaluateJavascript(";(function() {\n"
                + "    var prereadUrl = \"\";\n"
                + "    if (window['UC_PR_findPreReadURL']) {\n"
                + "        prereadUrl = window['UC_PR_findPreReadURL'](false);\n"
                + "    }\n"
                + "    return prereadUrl;\n"
                + "})();", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value) && !"null".equals(value) && getWebContainer() != null) {
                    preReadUrl = value.replace("\"", "");
                    if (isSmartReadEnabled()) {
                        final String currentUrl = getWebContainer().getUrl();
                        if (!isReadModeBlocked(currentUrl)) {
                            final String javascript = ";(function() {\n"
                                    + "    if (window['UC_RM_openReadingMode']) {\n"
                                    + "        window['UC_RM_openReadingMode']();\n"
                                    + "    }\n"
                                    + "})();";
                            evaluateJavascript(javascript);
                        }
                    } else if (!getWebContainer().canGoForward()) {
                        final String currentUrl = getWebContainer().getUrl();
                        ThreadManager.execute(new BlackListCheckTask(currentUrl, new ValueCallback<Boolean>() {
                            @Override
                            public void onReceiveValue(Boolean isPass) {
                                if (isPass) {
                                    mMainHandler.post(() -> {
                                        addPrerender(preReadUrl);
                                    });
                                }
                            }
                        }));
                    }
                }
            }
        });
    }

    private boolean isSmartReadEnabled() {
        return isSmartReadAllowed();
    }
}
