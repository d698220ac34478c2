/*
 * Connects an ad-blocking engine to one browser web container. Requests, new windows and JS
 * dialogs are checked against a static ADBlockManager that every plugin instance shares, and hits
 * are counted in this instance's own WebADStatistics. onLoad reads the page-side helper script
 * into the static sharedScript and registers four event listeners; onUnload sends a last report
 * and then removes them. Every JS snippet built here starts with sharedScript, so these snippets
 * depend on onLoad having run. The disabled flag is checked by request interception, CSS
 * injection, window and dialog checks and event 8, but not by page-finish reports, element-hide
 * events or navigation-block events.
 */
package com.uc.nezha.plugin.adblock;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.webcore.WebPluginManager;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.nezha.base.settings.SettingProvider;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.JsResult;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCExtension;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import web.view.BrowserWebView;
import webcallback.ResourceErrorEvents;
import webcallback.TitleEvents;
import webcallback.WebCallbackDispatcher;
import webcallback.WebViewEventCache;

public class ADBlockPlugin extends AbstractWebPlugin {
   /**
    * Helper script read from js/ADBlock.js. It is static, so the first instance whose onLoad finds
    * it empty loads it, and later instances reuse that copy.
    */
   private static String sharedScript;
    /**
     * One manager serves all plugin instances; counts stay separate per page because each call
     * passes this instance's statistics.
     */
    private static ADBlockManager manager = new ADBlockManager();
    private WebADStatistics statistics = new WebADStatistics();
    @Nullable
    private AdBlockListener listener;
    /**
     * Set by pause and cleared by resume; while true, the checks named in the overview let
     * everything through.
     */
    private boolean disabled;
    /**
     * Channel id handed to JsSdkManager.sendEvent when a navigation block is reported; it stays 0
     * until setBlockNavigation runs.
     */
    private int blockNavigationPattern;

    /**
     * Asks the UC extension whether the WebView is in mobile mode, walking from container to
     * WebView to UCExtension; if any link is null, mobile is assumed and true is returned.
     */
    private boolean isMobile() {
        BrowserWebView browserWebView = this.getWebContainer();
        if (browserWebView != null) {
            WebView ucWebView = browserWebView.getWebView();
            if (ucWebView != null) {
                UCExtension ucExtension = ucWebView.getUCExtension();
                if (ucExtension != null) {
                    return ucExtension.impl().isMobileType();
                }
            }
        }

        return true;
    }

    /**
     * Sends hit counts for the current page; an empty URL or one without a host sends nothing. The
     * listener first gets a "hitcount" bundle with host, title, the manager's count string and a
     * total, and then manager.report runs with the same listener. Without a listener only
     * getCountInfo is called.
     */
    private void reportStatistics() {
        String location = this.getWebContainer().getUrl();
        if (!TextUtils.isEmpty(location)) {
            String domain = Uri.parse(location).getHost();
            if (domain != null) {
                String countInfo = manager.getCountInfo(location, this.isMobile(), this.statistics);
                // The total is sent only when the manager returns a block for the current mode
                // (argument 2 when mobile, 1 otherwise); otherwise 0 is sent.
                int totalCount = (manager.getBlock(this.isMobile() ? 2 : 1, true) != null) ? this.statistics.getTotal() : 0;
                String title = this.getWebContainer().getTitle();
                if (this.listener != null) {
                    Bundle info = new Bundle();
                    info.putString("type", "hitcount");
                    info.putString("host", domain);
                    info.putString("title", title);
                    info.putString("count_info", countInfo);
                    info.putInt("count", totalCount);
                    this.listener.notifyStatics("core_2_shell_ad_filter_result", info);
                }

                if (this.listener != null) {
                    manager.report(location, this.isMobile(), this.statistics, this.listener);
                }
            }
        }

    }

    @Override
    protected String[] getObserveKeys() {
        return null;
    }

    /**
     * Builds the script injected at page start. It returns "" for a null URL, a paused plugin or
     * an empty rule list, and otherwise returns sharedScript followed by one injectCSSCode call.
     * Example: the rules a{x} and it's become injectCSSCode('a{x}^^^it\'s').
     */
    @Override
    public String getT0InjectJs(String url) {
        if (url != null && !this.disabled) {
            List<String> cssRules = manager.getCssRules(url, this.isMobile());
            if (!cssRules.isEmpty()) {
                StringBuilder rulesBuilder = new StringBuilder();
                int size = cssRules.size();

                for(int i = 0; i < size; ++i) {
                    String rule = cssRules.get(i);
                    // Rules go inside a single-quoted JS literal, so backslashes, quotes and line
                    // breaks are escaped, and they are joined with "^^^" for injectCSSCode to split.
                    rulesBuilder.append(rule.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r"));
                    if (i != size - 1) {
                        rulesBuilder.append("^^^");
                    }
                }

                return sharedScript + ";(function(){    $UCADBlock.injectCSSCode('" + rulesBuilder.toString() + "');})();";
            }
        }

        return "";
    }

    public void pause() {
        this.disabled = true;
    }

    public void resume() {
        this.disabled = false;
    }

    @Override
    protected void onLoad() {
        // Only the first load reads the asset; later loads keep the static copy.
        if (TextUtils.isEmpty(sharedScript)) {
            sharedScript = this.readAssetsFile("js/ADBlock.js");
        }

        // Each listener is tied to this container, and the same four listeners are removed in
        // onUnload.
        WebPluginManager.getPlugin(ResourceErrorEvents.class).addListener(this.getWebContainer(), this.resourceErrorListener);
        WebPluginManager.getPlugin(TitleEvents.class).addListener(this.getWebContainer(), this.titleListener);
        WebPluginManager.getPlugin(WebCallbackDispatcher.class).addListener(this.getWebContainer(), this.webCallbackListener);
        WebPluginManager.getPlugin(WebViewEventCache.class).addListener(this.getWebContainer(), this.webViewEventListener);
    }

    @Override
    public void onSettingChanged(String key) {
    }

    @Override
    protected void onUnload() {
        // Reporting runs before the listeners are removed, so the page's final counts are still
        // sent.
        this.reportStatistics();
        WebPluginManager.getPlugin(ResourceErrorEvents.class).removeListener(this.getWebContainer(), this.resourceErrorListener);
        WebPluginManager.getPlugin(TitleEvents.class).removeListener(this.getWebContainer(), this.titleListener);
        WebPluginManager.getPlugin(WebCallbackDispatcher.class).removeListener(this.getWebContainer(), this.webCallbackListener);
        WebPluginManager.getPlugin(WebViewEventCache.class).removeListener(this.getWebContainer(), this.webViewEventListener);
    }

    /**
     * Stores pattern for later onNavigationBlocked events and passes type and message to the UC
     * settings. If the container, extension or settings are missing, only the pattern is stored.
     */
    public void setBlockNavigation(int pattern, int type, String message) {
        this.blockNavigationPattern = pattern;
        if (this.getWebContainer() != null && this.getWebContainer().getUCExtension2() != null && this.getWebContainer().getUCExtension2().getUCSettings() != null) {
            this.getWebContainer().getUCExtension2().getUCSettings().setBlockNavigationPattern(type, message);
        }

    }

    private ResourceErrorEvents.ResourceErrorListener resourceErrorListener = new ResourceErrorEvents.ResourceErrorListener() {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Counts are reported at every page finish, and the disabled flag is not checked here.
            ADBlockPlugin.this.reportStatistics();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Returning null lets the request load normally, so this path never blocks a paused
            // plugin's requests or main-frame documents.
            if (ADBlockPlugin.this.disabled) {
                return null;
            } else if (request.isForMainFrame()) {
                return null;
            } else {
                // The uc-* request headers supply the arguments for shouldBlock; a missing or
                // non-numeric destination becomes 0.
                Map<String, String> reqHeaders = request.getRequestHeaders();
                String inputDestination = reqHeaders.get("uc-destination");
                int destination = StringUtils2.parseIntOr(inputDestination, 0);
                String frameHost = reqHeaders.get("uc-frame-host");
                String mainUrl = reqHeaders.get("uc-main-url");
                String parentFrameList = reqHeaders.get("uc-parent-frame-list");
                if (ADBlockPlugin.manager.shouldBlock(mainUrl, request, destination, frameHost, parentFrameList, ADBlockPlugin.this.isMobile(), ADBlockPlugin.this.statistics)) {
                    String tagName = null;
                    boolean isEmbed = false;

                    // Only these destination codes map to tags to hide, and 10 also sets isEmbed.
                    // Any other code still blocks the request but hides nothing in the page.
                    switch(destination) {
                        case 7:
                            tagName = "iframe";
                            break;
                        case 8:
                            tagName = "img";
                            break;
                        case 10:
                            tagName = "embed,object";
                            isEmbed = true;
                            break;
                        case 13:
                            tagName = "script";
                            break;
                        case 16:
                            tagName = "link";
                            break;
                        case 18:
                            tagName = "video,audio";
                    }

                    if (tagName != null) {
                        // the URL goes into a single-quoted JS string literal
                        String safeUrl = String.valueOf(request.getUrl()).replace("\\", "\\\\").replace("'", "\\'");
                        ADBlockPlugin.this.evaluateJavascript(ADBlockPlugin.sharedScript + ";(function(){   $UCADBlock.hideBlockedElement('" + safeUrl + "', '" + tagName + "', " + isEmbed + ");})();");
                    }

                    // A response with empty MIME type and encoding and a null body is used in
                    // place of the blocked resource, so the WebView does not load it.
                    return new WebResourceResponse("", "", null);
                } else {
                    return null;
                }
            }
        }
    };
    private TitleEvents.TitleListener titleListener = new TitleEvents.TitleListener() {
        // Checks a new window against the rules, using the opening view's URL as both main URL and
        // frame host, with destination 23. It returns true to block, and false for an empty URL or
        // a paused plugin.
        @Override
        public boolean onCreateWindow(WebView view, boolean isReload, boolean forward, Message resend) {
            String url = view.getUrl();
            if (!TextUtils.isEmpty(url) && !ADBlockPlugin.this.disabled) {
                WebResourceRequest request = new WebResourceRequest(null, url, null);
                return ADBlockPlugin.manager.shouldBlock(url, request, 23, url, null, ADBlockPlugin.this.isMobile(), ADBlockPlugin.this.statistics);
            } else {
                return false;
            }
        }

        // Alerts and confirms are both decided by shouldBlockTopUrl; a paused plugin lets them
        // through.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return ADBlockPlugin.this.disabled ? false : ADBlockPlugin.manager.shouldBlockTopUrl(url, message, ADBlockPlugin.this.isMobile(), ADBlockPlugin.this.statistics);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String frameId, JsResult result) {
            return ADBlockPlugin.this.disabled ? false : ADBlockPlugin.manager.shouldBlockTopUrl(url, frameId, ADBlockPlugin.this.isMobile(), ADBlockPlugin.this.statistics);
        }
    };
    private WebCallbackDispatcher.WebCallbackListener webCallbackListener = new WebCallbackDispatcher.WebCallbackListener() {
        @Override
        public void onWebViewEvent(WebView webView, int eventId, Object data) {
            // Event 201 carries a hide id as a string under "webviewevent_key"; a missing, empty
            // or malformed id is recorded as 0.
            if (eventId == 201 && data instanceof HashMap) {
                String eventArgs = (String)((HashMap)data).get("webviewevent_key");
                long hideId = 0L;
                if (eventArgs != null && !eventArgs.isEmpty()) {
                    try {
                        hideId = Long.parseLong(eventArgs);
                    } catch (NumberFormatException e) {
                        // a malformed id is counted as 0
                    }
                }

                // Element hides are counted only when one of these two settings is "1". The domain
                // tag follows the mode and uses the same tags as the rule blocks: "ad_wap" when
                // mobile, "ad_www" otherwise.
                boolean showTop = "1".equals(SettingProvider.getValue("u3pb_s_adb_top"));
                boolean showRuleId = "1".equals(SettingProvider.getValue("u3pb_s_adb_rule"));
                if (showTop || showRuleId) {
                    ADBlockPlugin.this.statistics.recordElemHide(ADBlockPlugin.this.isMobile() ? "ad_wap" : "ad_www", new ADBlockFilter.FilterKey(hideId));
                }
            }

        }

        @Override
        public void onNavigationBlocked(String url, String stringInfo, int intInfo) {
            // Fields are put in order; a JSONException keeps the fields already put, and the event
            // is still sent.
            JSONObject params = new JSONObject();

            try {
                params.put("block_url", url);
                params.put("initiator_url", stringInfo);
                params.put("block_reason", intInfo);
            } catch (JSONException e) {
            }

            // Sent on the channel stored by setBlockNavigation, which is 0 if that method never
            // ran.
            JsSdkManager.getInstance().sendEvent(ADBlockPlugin.this.blockNavigationPattern, "webview.onDocRedirectBlocked", params);
            params.toString();
        }
    };
    private WebViewEventCache.WebViewEventListener webViewEventListener = new WebViewEventCache.WebViewEventListener() {
        @Override
        public void onEvent8(WebView webView, Object userInfo) {
            // Null or destroyed views are skipped. Counts are reported before the blocking script
            // for this URL is fetched, and an empty script means nothing is run.
            if (webView != null && !webView.isDestroied()) {
                if (ADBlockPlugin.this.disabled) {
                    return;
                }

                ADBlockPlugin.this.reportStatistics();
                String blockJavaScript = ADBlockPlugin.manager.getBlockingScript(webView.getUrl(), ADBlockPlugin.this.isMobile());
                if (blockJavaScript.isEmpty()) {
                    return;
                }

                // Single quotes are escaped because the script is placed in a single-quoted JS
                // literal. setTimeout with 0 runs the script in a later task instead of during
                // this callback.
                blockJavaScript = blockJavaScript.replace("'", "\\'");
                webView.evaluateJavascript(ADBlockPlugin.sharedScript + ";(function(){    setTimeout(function(){        $UCADBlock.executeJavaScriptBlocking('" + blockJavaScript + "');    }, 0);})();", null);
            }

        }
    };

    /**
     * Passing null turns off both the hitcount bundle and manager.report.
     */
    public void setListener(@Nullable AdBlockListener listener) {
        this.listener = listener;
    }
}
