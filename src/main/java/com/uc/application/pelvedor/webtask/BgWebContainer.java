/*
 * Wraps one background BrowserWebView and links it to a worker task. The constructor installs a
 * WebViewClient that reports load errors, SSL errors, redirects and navigation decisions to JS
 * callbacks held in the bound TaskConfig, and blanks resources the task's policy blocks. Until
 * bindTask runs, taskConfig is null, so those callbacks are skipped. bindTask also sets the url
 * that loadPendingUrl later loads and exposes this object to page script as "PelveDor", whose
 * postMessage forwards to the task's bridge. WebServiceTaskManager feeds network responses in
 * through onResponseReceived and calls detach when it evicts the container.
 */
package com.uc.application.pelvedor.webtask;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import workertask.TaskConfig;
import jssdk.JsCallback;
import bgplugin.BgWebPlugin;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.js.JSBoolean;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.MessageBridge;
import com.uc.application.pelvedor.module.BackgroundWebModule;
import com.uc.base.module.service.ServiceLocator;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.INetworkDelegate;

import web.view.BrowserWebView;
import app.fileio2.FileNameChecks;
import webviewid.WebViewIdUtil;

/**
 * Wraps a background WebView for an AppWorker task.
 * Handles the JavaScript bridge, navigation callbacks and resource interception.
 */
public class BgWebContainer {
    /**
     * Taken from the task in bindTask; postMessage forwards every page message to it unchanged.
     */
    private MessageBridge workerBridge;
    /**
     * Key under which WebServiceTaskManager stores this container; it is handed back to the owner
     * by detach.
     */
    private String key;
    private BrowserWebView webView;
    /**
     * Page to load, copied from the task in bindTask; stays null before that, which makes
     * loadPendingUrl a no-op.
     */
    private String url;
    private ContainerCallback callback;
    /**
     * Null until bindTask, so every event handler checks it before touching task callbacks or
     * policy.
     */
    private TaskConfig taskConfig;

    /**
     * Callback interface for the container's owner.
     */
    public interface ContainerCallback {
    }

    public BgWebContainer(BrowserWebView webView, String key, ContainerCallback callback) {
        this.key = key;
        this.webView = webView;
        this.callback = callback;
        // Installed in the constructor so the client is already in place before bindTask triggers
        // the first load.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int code, String msg, String url) {
                super.onReceivedError(webView, code, msg, url);
                // The error callback receives {url, msg, code, ext} with ext always an empty
                // object.
                if (BgWebContainer.this.taskConfig != null && BgWebContainer.this.taskConfig.getErrorCallback() != null) {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("url", (Object) url);
                    jSONObject.put("msg", (Object) msg);
                    jSONObject.put("code", (Object) Integer.valueOf(code));
                    jSONObject.put("ext", (Object) new JSONObject());
                    BgWebContainer.this.taskConfig.getErrorCallback().call(jSONObject);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(webView, handler, error);
                // The SSL callback gets an empty JSON object; the handler's proceed/cancel
                // decision is left to the super implementation.
                if (BgWebContainer.this.taskConfig != null && BgWebContainer.this.taskConfig.getSslErrorCallback() != null) {
                    JSONObject jSONObject = new JSONObject();
                    BgWebContainer.this.taskConfig.getSslErrorCallback().call(jSONObject);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // A blocked resource is answered with a response that has an empty MIME type and
                // null data instead of being fetched through super.
                return BgWebContainer.this.shouldBlockResource(webResourceRequest) ? new WebResourceResponse("", "UTF-8", null) : super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                String uri = webResourceRequest.getUrl().toString();
                webResourceRequest.isRedirect();
                // Redirect reporting happens for every navigation before the allow/cancel decision
                // below, whatever that decision is.
                BgWebContainer.this.notifyRedirect(webResourceRequest);
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("url", (Object) webResourceRequest.getUrl());
                jSONObject.put("mainFrame", (Object) Boolean.valueOf(webResourceRequest.isForMainFrame()));
                // The calling stack comes from the "uc-calling-stack" request header, which
                // bindTask asks the core to expose; it is "" when there are no headers.
                jSONObject.put("callStack", (Object) (webResourceRequest.getRequestHeaders() != null ? webResourceRequest.getRequestHeaders().get("uc-calling-stack") : ""));
                boolean z = false;
                // http(s) URLs as judged by URLUtil.isNetworkUrl, plus about:blank and
                // about:srcdoc, take the network branch; any other scheme goes to the non-network
                // branch.
                if (URLUtil.isNetworkUrl(uri) || TextUtils.equals(uri, "about:blank") || TextUtils.equals("about:srcdoc", uri)) {
                    z = true;
                }
                if (z) {
                    if (BgWebContainer.this.taskConfig == null || BgWebContainer.this.taskConfig.getNetworkHandler() == null) {
                        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                    }
                    JSValue verdict = BgWebContainer.this.taskConfig.getNetworkHandler().call(jSONObject);
                    // Navigation is cancelled only when the handler returns a JS boolean false:
                    // null, a non-boolean or true all give false here and let the load continue.
                    return !(verdict == null || !verdict.isBoolean() || ((JSBoolean) verdict).valueOf());
                } else if (BgWebContainer.this.taskConfig == null || BgWebContainer.this.taskConfig.getNonNetworkHandler() == null) {
                    // A non-network URL with no non-network handler is always cancelled.
                    return true;
                } else {
                    JSValue verdict2 = BgWebContainer.this.taskConfig.getNonNetworkHandler().call(jSONObject);
                    return !(verdict2 == null || !verdict2.isBoolean() || ((JSBoolean) verdict2).valueOf());
                }
            }
        });
    }

    /**
     * Only notifies the owner with this container's key and WebView; the WebView itself is not
     * touched here.
     */
    public void detach() {
        if (this.callback != null) {
            ((BackgroundWebModule) this.callback).onWebContainerEvicted(this.key, this.webView);
        }
    }

    /**
     * dispatchResponse compares the string form of this id with the virtual id of incoming
     * responses.
     */
    public int getWebViewId() {
        return WebViewIdUtil.getId(this.webView);
    }

    /**
     * Checks media, CSS and image policy in that order, using a MIME type resolved from the URL
     * string rather than from response headers. Images are blocked only when both extension and
     * MIME are non-empty, neither isExcludedMime nor matchesPattern accepts them, and the
     * extension is jpeg, jpe, jpg, png, bmp or gif in any case. For example, "a/x.PNG" resolving
     * to image/png with no exclusion match is blocked, while "a/x.webp" is not.
     */
    private boolean shouldBlockResource(WebResourceRequest webResourceRequest) {
        String uri = webResourceRequest.getUrl().toString();
        String mimeType = FileNameChecks.getMimeResolver().getMimeType(uri);
        if (this.taskConfig != null && this.taskConfig.getPolicy().isBlockMedia() && (FileNameChecks.isExcludedMime(mimeType) || FileNameChecks.matchesPattern(mimeType, uri))) {
            return true;
        }
        // The suffix test is literal, so "s.css?v=1" is caught only if the resolver reports
        // text/css.
        if (this.taskConfig != null && this.taskConfig.getPolicy().isBlockCss() && (TextUtils.equals("text/css", mimeType) || uri.endsWith(".css"))) {
            return true;
        }
        if (this.taskConfig != null && this.taskConfig.getPolicy().isBlockImages()) {
            String extension = FileNameChecks.getExtension(uri);
            return (TextUtils.isEmpty(extension) || TextUtils.isEmpty(mimeType) || FileNameChecks.isExcludedMime(mimeType) || FileNameChecks.matchesPattern(extension, mimeType) || (!extension.equalsIgnoreCase("jpeg") && !extension.equalsIgnoreCase("jpe") && !extension.equalsIgnoreCase("jpg") && !extension.equalsIgnoreCase("png") && !extension.equalsIgnoreCase("bmp") && !extension.equalsIgnoreCase("gif"))) ? false : true;
        }
        return false;
    }

    /**
     * Headers are passed only when the task supplies a non-empty map. A non-empty url implies
     * bindTask already ran, so taskConfig is set here.
     */
    public void loadPendingUrl() {
        if (!TextUtils.isEmpty(this.url)) {
            if (this.taskConfig.getHeaders() == null || this.taskConfig.getHeaders().isEmpty()) {
                this.webView.loadUrl(this.url);
            } else {
                this.webView.loadUrl(this.url, this.taskConfig.getHeaders());
            }
        }
    }

    /**
     * Sends {url, http_status_code, unet_code} to the task's response callback. Config flag
     * "appworker_enable_response_notify_opt" (default "1") selects post, and any other value
     * selects call.
     */
    public void onResponseReceived(INetworkDelegate.IResponseData iResponseData, String str, int i, String str2) {
        if (this.taskConfig != null && this.taskConfig.getResponseCallback() != null) {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("url", (Object) str);
            jSONObject.put("http_status_code", (Object) Integer.valueOf(i));
            jSONObject.put("unet_code", (Object) str2);
            JsCallback responseCallback = this.taskConfig.getResponseCallback();
            if ("1".equals(ServiceLocator.getService(AppWorkerService.class).getConfig("appworker_enable_response_notify_opt", "1"))) {
                responseCallback.post(jSONObject);
            } else {
                responseCallback.call(jSONObject);
            }
        }
    }

    private void notifyRedirect(WebResourceRequest webResourceRequest) {
        // Reports only requests flagged as redirects, and only when a redirect callback is
        // configured.
        if (webResourceRequest != null && webResourceRequest.isRedirect() && this.taskConfig != null && this.taskConfig.getRedirectCallback() != null) {
            JsCallback redirectCallback = this.taskConfig.getRedirectCallback();
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("url", (Object) webResourceRequest.getUrl());
            redirectCallback.call(jSONObject);
        }
    }

    /**
     * Binds a task to this container. WebServiceTaskManager.attachTask calls loadPendingUrl right
     * after this, so the "PelveDor" interface registered here is present for the page that load
     * creates.
     */
    public void bindTask(TaskConfig taskConfig) {
        this.taskConfig = taskConfig;
        this.url = this.taskConfig.getUrl();
        this.workerBridge = this.taskConfig.getBridge();
        this.webView.getPlugin(BgWebPlugin.class).setConfig(this.taskConfig.getPluginConfig());
        this.webView.addJavascriptInterface(this, "PelveDor");
        WebSettings settings = this.webView.getSettings();
        // Enabling the calling-stack header is what feeds the "callStack" field sent to the
        // navigation handlers; it is skipped when the UC extension or its settings are absent.
        if (!(this.webView.getUCExtension2() == null || this.webView.getUCExtension2().getUCSettings() == null)) {
            this.webView.getUCExtension2().getUCSettings().setExposeMainFrameCallingStack(true);
        }
        // This only ever switches the gesture requirement on, so rebinding a task without media
        // blocking leaves an earlier true in place.
        if (this.taskConfig.getPolicy().isBlockMedia()) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        // Unlike the media setting, network image blocking follows the policy both ways on every
        // bind.
        settings.setBlockNetworkImage(this.taskConfig.getPolicy().isBlockImages());
    }

    @JavascriptInterface
    @JSIInterface
    @com.uc.webview.export.JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void postMessage(String str) {
        // Exposed to page script as PelveDor.postMessage through the Android, JSI and UC bridge
        // annotations; the raw string goes to the worker bridge set by bindTask.
        this.workerBridge.postMessage(str);
    }
}
