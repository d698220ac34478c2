/*
 * Binds one connect id to a web view and injects two stages of JavaScript into it: a T0 script and
 * then a T3 (DOM-content-loaded) script, each given as inline code or as a resource name under
 * resourceDir. Lifecycle callbacks and web view events update a WebLoadState and then retry
 * injection, so whichever call comes after a stage becomes ready does the work. T0 fields are
 * cleared once injected and the whole InjectInfo is dropped after T3, so each stage runs at most
 * once per InjectInfo. start() seeds the load state from the page plugin and injects whatever
 * setInjectInfo has supplied by then.
 */
package app.connector;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.loader.PLWResManager;
import com.uc.application.pelvedor.plugin.WebLoadState;
import com.uc.application.pelvedor.plugin.WebPagePlugin;
import com.uc.nezha.base.WebContainerManager;
import web.view.BrowserWebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Map;

public class ConnectorNode {
    /**
     * Held weakly so this node does not keep the web view alive; when it is cleared, getWebView
     * falls back to webViewHash.
     */
    private WeakReference<BrowserWebView> webViewRef;
    private String resourceDir;
    private String connectId;
    private JsCallHandler handler;
    private String connectParams;
    private int containerType;
    private boolean useJsBridge;
    private InjectInfo injectInfo;
    /**
     * Replaced by the page plugin's state in start(); until then it only reflects events this node
     * has seen itself.
     */
    private WebLoadState webLoadState = new WebLoadState();
    private int webViewHash;

    public ConnectorNode(int webViewHashCode, String resourceDir, String connectId, String params) {
        this.webViewHash = webViewHashCode;
        this.resourceDir = resourceDir;
        this.connectId = connectId;
        this.connectParams = params;
    }

    /**
     * Null or empty code is skipped. The placeholder becomes the URL-encoded JSON {"connectId":
     * id}; for connectId "abc" that is %7B%22connectId%22%3A%22abc%22%7D.
     */
    private void injectJs(BrowserWebView webView, String jsCode) {
        if (!TextUtils.isEmpty(jsCode)) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("connectId", this.connectId);
            try {
                jsCode = jsCode.replace("[[appworker_connect_node_params]]",
                        URLEncoder.encode(jsonObject.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
            webView.evaluateJavascript(jsCode);
        }
    }

    private void injectT0Js() {
        BrowserWebView webView = getWebView();
        log("executeT0InjectJs webLoadState " + webLoadState.toString() +
                " injectInfo " + (injectInfo == null ? " null " : injectInfo.toString()));
        // T0 may run once T0 or T3 is ready, or once the page has finished loading if
        // enable_page_finish_inject_t0js is "1" (its fallback value).
        if (webView != null && (webLoadState.isT0Ready()
                || webLoadState.isT3Ready() || ("1".equals(com.uc.base.module.service.ServiceLocator.get(AppWorkerService.class).
                getConfig("enable_page_finish_inject_t0js", "1"))
                && webLoadState.isLoadFinished()))) {
            String t0JsName = injectInfo == null ? "" : injectInfo.getT0JsName();
            String t0JsCode = injectInfo == null ? "" : injectInfo.getT0JsCode();
            // Inline code wins over a resource name; both fields are cleared afterwards so later
            // events do not inject T0 a second time.
            if (!TextUtils.isEmpty(t0JsCode)) {
                injectJs(webView, t0JsCode);
                injectInfo.setT0JsCode(null);
                injectInfo.setT0JsName(null);
            } else if (!TextUtils.isEmpty(t0JsName)) {
                // injectInfo is non-null here because an empty name is what a null injectInfo
                // yields.
                String t0Script = PLWResManager.getResource(resourceDir, injectInfo.getT0JsName());
                injectJs(webView, t0Script);
                injectInfo.setT0JsCode(null);
                injectInfo.setT0JsName(null);
                log("executeT0InjectJs.success");
            }
        }
    }

    private void log(String text) {
        ConnectorLog.log("ConnectorNode", text + " hashCode " + this.hashCode() + " connectId "
                + this.connectId);
    }

    /**
     * Runs the T0 step first, so within one call T0 is always attempted before T3.
     */
    public void injectDomContentLoadedJs() {
        injectT0Js();
        BrowserWebView webView = getWebView();
        log("executeDomContentLoadedInjectJs webLoadState " + webLoadState.toString() +
                " injectInfo " + (injectInfo == null ? " null " : injectInfo.toString()));
        // T3 waits for the T3 signal or a finished load; T0 state alone is not enough.
        if (webView != null && (webLoadState.isT3Ready() || webLoadState.isLoadFinished())) {
            String t3JsName = injectInfo == null ? "" : injectInfo.getT3JsName();
            String t3JsCode = injectInfo == null ? "" : injectInfo.getT3JsCode();
            if (!TextUtils.isEmpty(t3JsCode)) {
                injectJs(webView, t3JsCode);
                // Dropping the whole InjectInfo makes every later call a no-op until setInjectInfo
                // is called again.
                injectInfo = null;
                log("executeDomContentLoadedInjectJs.success");
            } else if (!TextUtils.isEmpty(t3JsName)) {
                String t3Script = PLWResManager.getResource(this.resourceDir, t3JsName);
                injectJs(webView, t3Script);
                injectInfo = null;
                log("executeDomContentLoadedInjectJs.success");
            }
        }
    }

    /**
     * Only the reference and handler are cleared; getWebView can still find the view through
     * webViewHash afterwards.
     */
    public void reset() {
        this.webViewRef = null;
        this.handler = null;
    }

    // getters setters
    public String getResourceDir() {
        return resourceDir;
    }

    public String getConnectId() {
        return connectId;
    }

    public JsCallHandler getHandler() {
        return handler;
    }

    public String getConnectParams() {
        return connectParams;
    }

    /**
     * Returns null when the weak reference is empty and no live container has the recorded hash
     * code.
     */
    public BrowserWebView getWebView() {
        BrowserWebView browserWebView = this.webViewRef != null ? webViewRef.get() : null;
        if (browserWebView == null) {
            // Fall back to the live web view whose hash code was recorded
            for (BrowserWebView webView : WebContainerManager.getInstance().getContainers()) {
                if (this.webViewHash == webView.hashCode()) {
                    return webView;
                }
            }
        }
        return browserWebView;
    }

    public int getWebViewHash() {
        return webViewHash;
    }

    public int getContainerType() {
        return containerType;
    }

    public boolean isUseJsBridge() {
        return useJsBridge;
    }

    // lifecycleCallbacks
    public void onLifeCycleNotify(String urlString, String type) {
        log("lifeCycleNotify: " + urlString + " type " + type + " webLoadState.url " + webLoadState.getUrl());
        switch (type) {
            // With enable_connect_node_url_opt off, the tracked URL is not updated here, so
            // onPageFinished then relies on the URL already held.
            case "onPageStarted":
                if ("1".equals(com.uc.base.module.service.ServiceLocator.get(AppWorkerService.class).
                        getConfig("enable_connect_node_url_opt", "1"))) {
                    webLoadState.startLoad(urlString);
                }
                break;
            case "onPageFinished":
                // A finish for a different URL is ignored unless no URL is tracked yet, so a stale
                // finish from an earlier page cannot trigger injection.
                if (TextUtils.equals(urlString, webLoadState.getUrl()) ||
                        TextUtils.isEmpty(webLoadState.getUrl())) {
                    webLoadState.markLoadFinished();
                    injectDomContentLoadedJs();
                }
                break;
            case "onUrlLoading":
                if ("1".equals(com.uc.base.module.service.ServiceLocator.get(AppWorkerService.class).
                        getConfig("enable_connect_node_url_opt", "1"))) {
                    // A new URL resets the load state and discards pending scripts, so nothing
                    // queued for the old page is injected into the new one.
                    webLoadState.resetForUrl(urlString);
                    injectInfo = null;
                }
                break;
            default:
                break;
        }
    }

    public void onWebViewEvent(int event, Object data) {
        switch (event) {
            // Marks T0 ready without comparing URLs; data that is not a Map is ignored.
            case 5:
                if (data instanceof Map) {
                    Map webViewClientRet = (Map) data;
                    String url = (String) webViewClientRet.get("url");
                    log("onWebViewEvent.t0: " + url + " webLoadState " + webLoadState.getUrl());
                    webLoadState.markT0Ready();
                    injectT0Js();
                }
                break;
            case 8:
                if (data instanceof Map) {
                    Map webViewClientRet = (Map) data;
                    String url = (String) webViewClientRet.get("url");
                    log("onWebViewEvent.t3: " + url + " webLoadState " + webLoadState.getUrl());
                    // T3 counts only when the event's url equals the tracked URL; with none
                    // tracked, a non-null url never matches.
                    if (TextUtils.equals(url, webLoadState.getUrl())) {
                        log("executeT3InjectJs.t3: " + url);
                        webLoadState.markT3Ready();
                        injectDomContentLoadedJs();
                    }
                }
                break;
            default:
                break;
        }
    }

    // builders
    public ConnectorNode setUseJsBridge(boolean useJsBridge) {
        this.useJsBridge = useJsBridge;
        return this;
    }

    public ConnectorNode setHandler(JsCallHandler handler) {
        this.handler = handler;
        return this;
    }

    public ConnectorNode setInjectInfo(InjectInfo injectInfo) {
        this.injectInfo = injectInfo;
        return this;
    }

    public ConnectorNode setWebView(BrowserWebView browserWebView) {
        this.webViewRef = new WeakReference<>(browserWebView);
        return this;
    }

    public ConnectorNode setContainerType(int containerType) {
        this.containerType = containerType;
        return this;
    }

    public void start() {
        BrowserWebView webView = getWebView();
        if (webView != null) {
            WebPagePlugin webPagePlugin = webView.getPlugin(WebPagePlugin.class);
            if (webPagePlugin != null) {
                // Seeds state from the plugin, so a page that already reached T0, T3 or finished
                // gets its scripts at once; without a plugin the fresh state is kept.
                this.webLoadState = webPagePlugin.getLoadState().copy();
            }
            log("start " + (injectInfo == null ? " null " : injectInfo.toString()));
            injectDomContentLoadedJs();
        }
    }


}
