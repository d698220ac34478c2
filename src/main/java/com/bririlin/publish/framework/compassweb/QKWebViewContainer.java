/*
 * Hosts one web view in a FrameLayout, created lazily on the first loadUrl with a non-empty URL.
 * When the remote flag allows it, the view comes from the Compass WebViewManager and gets the
 * stored script injected at creation; otherwise WebViewFactory builds it. Either way the view is
 * then configured, given a shell JS bridge under "UCShellJava" that drops SDK calls matching the
 * host's UrlPairMatcher, and wired to a ContainerWebClient. That client reaches the callback,
 * script and wrapper through the static package-level accessors. destroy tears down the Compass
 * container when there is one, and otherwise releases the wrapper directly.
 */
package com.bririlin.publish.framework.compassweb;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import appenv.AppEnvironment;
import cms.PelreTo;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.base.jssdk.ShellJsInterface;
import com.uc.base.jssdk.ShellJsInterfaceNew;
import com.uc.compass.app.CompassContainer;
import com.uc.compass.export.app.CompassContainerManager;
import com.uc.compass.webview.WebViewManager;
import com.uc.nezha.plugin.PluginList;
import com.uc.webview.export.AsyncJavascriptInterface;
import com.alrivik.feature.compass.adapter.CompassWebView;
import com.alrivik.feature.webwindow.nezha.plugin.QKThemePlugin;
import com.alrivik.feature.webwindow.webview.WebViewFactory;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.main.AppPluginRegistry;
import com.ucweb.common.util.network.URLUtil;

import android.webkit.JavascriptInterface;

import app.url.match.UrlPairMatcher;
import app.jssdk.SdkState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class QKWebViewContainer extends FrameLayout implements WebViewHost {

    /**
     * Null until the first loadUrl with a non-empty URL; destroy does not reset it.
     */
    private WebViewWrapper webView;
    /**
     * When true, every load gets disabled_prerender=1 appended to its URL.
     */
    private boolean preload;
    /**
     * Overwritten on every loadUrl call, even with an empty URL; ContainerWebClient may clear it
     * to "".
     */
    private String script;
    private ErrorCallback callback;
    protected Object jsInterface;
    /**
     * Passed as jsCallbackID to WebViewManager, or to WebViewFactory, so it must be fixed before
     * the view is created.
     */
    private final int callbackId;
    private CompassContainer compassContainer;
    /**
     * Matcher that the JS bridges consult on each call; while null, no call is suppressed.
     */
    private UrlPairMatcher jsCallback;

    public QKWebViewContainer(@NonNull Context context) {
        super(context);
        callbackId = this.hashCode();
    }

    /**
     * Uses the caller's id in place of this view's hash code.
     */
    public QKWebViewContainer(@NonNull Context context, int callbackId, String url) {
        super(context);
        this.callbackId = callbackId;
    }

    static ErrorCallback getCallback(QKWebViewContainer container) {
        return container.callback;
    }

    /**
     * Returns the stored script field.
     */
    static String getUrl(QKWebViewContainer container) {
        return container.script;
    }

    static WebViewWrapper getWebViewWrapper(QKWebViewContainer container) {
        return container.webView;
    }

    static void setUrl(QKWebViewContainer container, String script) {
        container.script = script;
    }

    public void destroy() {
        // When a Compass container exists it is destroyed instead, so the wrapper is released
        // directly only without one; nulling it keeps a second destroy from repeating the work.
        if (compassContainer == null && webView != null) {
            webView.release();
        }
        if (compassContainer != null) {
            compassContainer.destroy();
            compassContainer = null;
        }
    }

    /**
     * Bridge installed when SdkState reports debug; synchronous calls always pass through, and
     * only asynchronous ones are filtered.
     */
    public static class CustomShellJsInterfaceNew extends ShellJsInterfaceNew {
        /**
         * A weak reference keeps the bridge registered on the web view from holding the host
         * alive; once the host is collected, nothing is suppressed.
         */
        private WeakReference<WebViewHost> container;

        public CustomShellJsInterfaceNew(JSSdkContext jsSdkContext, WebViewHost container) {
            super(jsSdkContext);
            this.container = new WeakReference<>(container);
        }

        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        @Override
        public String sdkInvoke(String bizId, String method, String param, String action) {
            return super.sdkInvoke(bizId, method, param, action);
        }

        @JavascriptInterface
        @AsyncJavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        @Override
        public void sdkInvokeAsync(final String bizId, final String method, final String param, final String action) {
            // Each step guards against a null reference, cleared host or missing matcher; a match
            // returns before super, so the call never reaches the SDK.
            if (container != null && container.get() != null && container.get().getJSCallback() != null && container.get().getJSCallback().matches(bizId, method)) {
                return;
            }
            super.sdkInvokeAsync(bizId, method, param, action);
        }
    }

    /**
     * Bridge installed outside debug; it filters synchronous calls by service and method.
     */
    public static class CustomShellJsInterface extends ShellJsInterface {
        private WeakReference<WebViewHost> container;

        public CustomShellJsInterface(JSSdkContext jsSdkContext, WebViewHost container) {
            super(jsSdkContext);
            this.container = new WeakReference<>(container);
        }

        @JavascriptInterface
        @com.uc.webview.export.JavascriptInterface
        @Override
        public String sdkInvoke(final String service, final String method, final String param, final String action) {
            // A matched call returns an empty string to the page instead of an SDK result.
            if (container != null && container.get() != null && container.get().getJSCallback() != null && container.get().getJSCallback().matches(service, method)) {
                return "";
            }
            return super.sdkInvoke(service, method, param, action);
        }
    }

    public void loadUrl(final String url, final String script) {
        this.script = script;
        if (!TextUtils.isEmpty(url)) {
            if (webView == null) {
                //注册插件
                PluginList pluginList = AppPluginRegistry.createDefaultPlugins();
                // 屏蔽掉部分插件的加载
                ((ArrayList) pluginList.getPlugins()).remove(QKThemePlugin.class);
                // The Compass path is taken unless the remote flag is turned off; both flags read
                // here default to true.
                if (PelreTo.getBoolean("qk_planet_web_compass_enable", true)) {
                    // The manager's container is preferred, and a new one for the same URL is
                    // built only when it returns null.
                    compassContainer = CompassContainerManager.getInstance().createContainer(AppEnvironment.getContext(), url);
                    if (compassContainer == null) {
                        compassContainer = new CompassContainer(AppEnvironment.getContext(), url);
                    }
                    // Creation options for WebViewManager: synchronous creation, this host's
                    // callback id, the prerender flag and the trimmed plugin list.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("sync", true);
                    params.put("jsCallbackID", callbackId);
                    params.put("canUsePrerender", Boolean.valueOf(PelreTo.getBoolean("qk_planet_web_compass_prerender_enable", true)));
                    params.put("config", pluginList);
                    CompassWebView compassWebView = (CompassWebView) WebViewManager.getInstance().get(AppEnvironment.getContext(), url, null, params);
                    compassContainer.setWebView(compassWebView);
                    // Only this path injects the script at creation; the factory path injects
                    // nothing here.
                    compassWebView.injectT0JS(QKWebViewContainer.this.script, true);
                    webView = compassWebView.getWebViewWrapper();
                } else {
                    webView = WebViewFactory.createWebView(getContext(), true, callbackId, pluginList);
                }
                // Shared setup for both paths: transparent background, long clicks consumed by
                // returning true, scroll bars hidden and default JS injection enabled.
                webView.setCoreViewBackgroundColor(Color.TRANSPARENT);
                webView.setLongClickListener(v -> true);
                webView.getWebViewSetting().forbidBrowserNavigationGestures(false);
                webView.setVerticalScrollBarEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.setDefaultInjectJsEnable(true);
                if (SdkState.isDebug()) {
                    jsInterface = new CustomShellJsInterfaceNew(webView.getJsApiManager(), QKWebViewContainer.this);
                } else {
                    jsInterface = new CustomShellJsInterface(webView.getJsApiManager(), QKWebViewContainer.this);
                }
                // The page reaches the bridge as window.UCShellJava.
                webView.addJavascriptInterface(jsInterface, "UCShellJava");
                // The client reads this host's fields, so it is attached only after the wrapper
                // has been assigned.
                webView.setWebViewCallback(new ContainerWebClient(QKWebViewContainer.this, webView));
                addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            }
            // Every call with a non-empty URL loads it, including later calls that reuse the
            // existing view.
            if (webView != null) {
                String tempUrl = url;
                if (preload) {
                    // With preload set, a call with a page URL loads that URL with
                    // disabled_prerender=1 added by URLUtil.appendParam.
                    tempUrl = URLUtil.appendParam(tempUrl, "disabled_prerender", "1", true);
                }
                webView.loadUrl(tempUrl);
            }
        }
    }

    public void setCallback(ErrorCallback callback) {
        this.callback = callback;
    }

    public WebViewWrapper getWebView() {
        return webView;
    }

    public boolean isDestroyed() {
        // Reports false before any view exists, since only an existing wrapper can be destroyed.
        return webView != null && webView.isDestroyed();
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * The bridges read the matcher at call time, so it can be set or replaced after loadUrl.
     */
    public void setQKJSCallabck(UrlPairMatcher jsCallback) {
        this.jsCallback = jsCallback;
    }

    @Override
    public UrlPairMatcher getJSCallback() {
        return this.jsCallback;
    }
    
}
