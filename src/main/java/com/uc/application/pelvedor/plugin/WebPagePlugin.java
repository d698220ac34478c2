/*
 * Web container plugin that listens to the navigation, page, web view and resource error events of
 * its BrowserWebView while loaded. It keeps a WebLoadState up to date and forwards each event to
 * ConnectorManager, tagged with the container's hash as the id. onLoad registers the listeners and
 * a JavaScript interface named "PelveDor", and onUnload removes the listeners. The load state is
 * reset when a network URL starts loading, and T0/T3 readiness, finish and errors are marked as
 * the matching callbacks arrive.
 */
package com.uc.application.pelvedor.plugin;

import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.uc.application.pelvedor.JsMessageHandler;
import com.uc.application.pelvedor.connector.ConnectorManager;
import com.uc.nezha.plugin.AbstractWebPlugin;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.Map;
import java.util.Objects;

import app.webcore.WebPluginManager;
import web.view.BrowserWebView;
import webcallback.NavigationEvents;
import webcallback.PageEventCache;
import webcallback.ResourceErrorEvents;
import webcallback.TitleEvents;
import webcallback.WebCallbackDispatcher;

/**
 * Web容器插件
 */
public class WebPagePlugin extends AbstractWebPlugin {
    /**
     * Assigned once and never replaced, so getLoadState returns the same object across navigations
     * while resetForUrl mutates it in place.
     */
    private WebLoadState loadState = new WebLoadState();
    /**
     * Created on the first onLoad and kept, so a later onLoad registers the same handler object
     * again.
     */
    private JsMessageHandler connectPlugin;

    /**
     * WebView加载周期监听
     */
    private NavigationEvents.NavigationListener urlListener = new NavigationEvents.NavigationListener() {
        @Override
        public void onUrlLoading(String url) {
            // URLUtil.isNetworkUrl accepts only http and https URLs, so loads such as about:blank
            // or file URLs neither reset the state nor get reported.
            if (!URLUtil.isNetworkUrl(url)) {
                return;
            }
            loadState.resetForUrl(url);
            reportUrlEvent("onUrlLoading", url);
        }

        @Override
        public void onGoBack(String url, String title) {
            // Back and forward navigation only report the event; the load state is not reset here.
            reportUrlEvent("onGoBack", url);
        }

        @Override
        public void onGoForward(String url, String title) {
            reportUrlEvent("onGoForward", url);
        }
    };

    /**
     * These three listeners are created in onLoad and set to null in onUnload, so onUnload skips
     * their removal when onLoad never ran or has already been undone.
     */
    private WebCallbackDispatcher.WebCallbackListener callbackListener;
    private PageEventCache.PageEventListener pageEventListener;
    private ResourceErrorEvents.ResourceErrorListener resourceErrorListener;

    private TitleEvents.TitleListener pageLoadListener = new TitleEvents.TitleListener() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    };

    /**
     * No observed keys are declared, and onSettingChanged does nothing.
     */
    @Override
    protected String[] getObserveKeys() {
        return new String[0];
    }

    public WebLoadState getLoadState() {
        return this.loadState;
    }

    /**
     * Records the status code and message without touching loadError; responseData is not used.
     */
    public void onResponseError(INetworkDelegate.IResponseData responseData, String url, int statusCode, String message) {
        if (loadState != null) {
            loadState.setHttpError(statusCode, message);
        }
    }

    @Override
    protected void onLoad() {
        //监听WebView Url加载
        WebPluginManager.getPlugin(NavigationEvents.class).addListener(getWebContainer(), urlListener);
        WebPluginManager.getPlugin(TitleEvents.class).addListener(getWebContainer(), pageLoadListener);

        // This listener and the two below are kept in fields and removed in onUnload, like the
        // navigation and title listeners.
        WebPluginManager.getPlugin(WebCallbackDispatcher.class).addListener(getWebContainer(), callbackListener = new WebCallbackDispatcher.WebCallbackListener() {
            @Override
            public void onPageStartedEx(WebView view, String url) {
                reportUrlEvent("onPageStartedEx", url);
            }

            @Override
            public void onWebViewEvent(WebView view, int type, Object payload) {
                String url;
                switch (type) {
                    case 4:
                        reportEventWithUrl(payload, "eventStart");
                        break;
                    case 5:
                        loadState.markT0Ready();
                        url = view.getUrl();
                        break;
                    case 8:
                        loadState.markT3Ready();
                        url = view.getUrl();
                        break;
                    default:
                        break;
                }
                ConnectorManager.getInstance().dispatchEvent(getContainerId(), type, payload);
            }
        });

        WebPluginManager.getPlugin(PageEventCache.class).addListener(getWebContainer(), pageEventListener = new PageEventCache.PageEventListener() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The state is marked before dispatching, so anything reading getLoadState during
                // the dispatch already sees the page as finished.
                loadState.markLoadFinished();
                reportUrlEvent("onPageFinished", url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // startLoad sets the URL and clears loadError but, unlike resetForUrl, keeps the
                // readiness flags and error holders.
                loadState.startLoad(url);
                reportUrlEvent("onPageStarted", url);
            }
        });

        //监听Web资源错误
        WebPluginManager.getPlugin(ResourceErrorEvents.class).addListener(getWebContainer(), resourceErrorListener = new ResourceErrorEvents.ResourceErrorListener() {
            @Override
            public void onReceivedError(com.uc.webview.export.WebView view, com.uc.webview.export.WebResourceRequest request, com.uc.webview.export.WebResourceError error) {
                error.getErrorCode();
                Objects.toString(error.getDescription());
                int errorCode = error.getErrorCode();
                // String.valueOf turns a null description into the text "null".
                String description = String.valueOf(error.getDescription());
                loadState.setReceivedError(errorCode, description);
                // A null view is reported with an empty URL.
                reportErrorEvent(view == null ? "" : view.getUrl(), "onReceivedError", errorCode, description);
            }

            @Override
            public void onReceivedHttpError(com.uc.webview.export.WebView view, com.uc.webview.export.WebResourceRequest request, com.uc.webview.export.WebResourceResponse errorResponse) {

            }
        });

        if (this.connectPlugin == null) {
            this.connectPlugin = new AppWorkerConnectPlugin$4(this);
        }
        // Exposes the handler to page scripts under the name "PelveDor".
        addJavascriptInterface(this.connectPlugin, "PelveDor");
    }

    @Override
    public void onSettingChanged(String key) {

    }

    @Override
    protected void onUnload() {
        WebPluginManager.getPlugin(NavigationEvents.class).removeListener(getWebContainer(), urlListener);
        WebPluginManager.getPlugin(TitleEvents.class).removeListener(getWebContainer(), pageLoadListener);
        if (callbackListener != null) {
            WebPluginManager.getPlugin(WebCallbackDispatcher.class).removeListener(getWebContainer(), callbackListener);
            callbackListener = null;
        }
        if (pageEventListener != null) {
            WebPluginManager.getPlugin(PageEventCache.class).removeListener(getWebContainer(), pageEventListener);
            pageEventListener = null;
        }
        if (resourceErrorListener != null) {
            WebPluginManager.getPlugin(ResourceErrorEvents.class).removeListener(getWebContainer(), resourceErrorListener);
            resourceErrorListener = null;
        }
    }

    /**
     * Only Map payloads are handled; a missing "url" entry dispatches a null URL, and a non-String
     * value throws ClassCastException.
     */
    private void reportEventWithUrl(Object payload, String event) {
        if (payload instanceof Map) {
            Map<String, Object> objMap = (Map) payload;
            String url = (String) objMap.get("url");
            ConnectorManager.getInstance().dispatchAction(getContainerId(), url, event);
        }
    }

    /**
     * Uses the container's hashCode as the id shared by every dispatch, or 0 when no container is
     * attached.
     */
    private int getContainerId() {
        BrowserWebView browserWebView = getWebContainer();
        return browserWebView != null ? browserWebView.hashCode() : 0;
    }

    private void reportUrlEvent(String event, String url) {
        ConnectorManager.getInstance().dispatchAction(getContainerId(), url, event);
    }

    private void reportErrorEvent(String url, String event, int errorCode, String description) {
        ConnectorManager.getInstance().dispatchError(getContainerId(), url, event, errorCode, description);
    }
}
