package com.alrivik.feature.searchweb.webview.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;

import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.alrivik.business.channel.ChannelLinkHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.webview.features.HistoryFeature;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.ucache.dataprefetch.DataPrefetchHelper;
import com.alrivik.feature.video.player.apolloso.ApolloSoManager;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.feature.webwindow.webview.DelegatingWebViewClient;
import com.alrivik.feature.webwindow.webview.WebErrorReporter;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewReloadManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera2.CameraUrlHandler;
import app.camera2.WebCacheLoader;

import app.adrequest.DeeplinkRegistrar;
import app.externalcall.ExternalAppHandler;
import extscheme.ExtSchemeHandler;
import app.evvevel.LiveUrlRouter;
import jump.AppJumpHelper;
import jump.UrlInterceptor;
import app.torvevio.intercept.NovelInterceptor;
import app.searchweb.SearchUrlHelper;
import app.security.check.SecurityChecker;
import app.talranor.WebTurboManager;

import bandwidth.BandwidthManager;

import webcallback.CompassCallback;
import webcontract.WebViewHost;

import searchwindow.SearchWebFeatureSet;

import java.net.URLEncoder;
import java.util.HashMap;

public class WebViewClientImpl extends DelegatingWebViewClient {

    private SearchWebFeatureSet hub;
    private WebViewHost webWindow;
    private Context context;
    private navigation.UrlNavigationHandler fileHandler;

    private boolean firstPage = true;

    public WebViewClientImpl(Context context, SearchWebFeatureSet hub, WebViewHost webWindow, CompassCallback compassCallback, WebViewEventListener eventListener) {
        super(eventListener);
        this.context = context;
        this.webWindow = webWindow;
        this.hub = hub;
    }

    /**
     * Static accessor so that ShouldOverrideCallback can reach the hub.
     */
    static SearchWebFeatureSet getHub(WebViewClientImpl client) {
        return client.hub;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean b) {
        ((ContentWebView)webWindow).updateVisitedHistory(webView, url, b);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        ((ContentWebView)webWindow).onPageFinished(webView, url, true);
        if (!TextUtils.isEmpty(url)) {
            // History records the host only, not the full URL, and is skipped for an empty URL.
            new HistoryFeature().addHistory(webView.getTitle(), URLUtil.getHost(url));
        }

        hub.getNavigationFeature().onPageFinished(webView, url);

        if (firstPage) {
            // 首页finished
            firstPage = false;
        }
        ApolloSoManager.getInstance().checkLoad();
        app.entryblock.ZenvaDexEntryManager.getInstance().checkInit();
        // Any failure while building or sending the page-view stat is swallowed, so a stats error
        // never breaks page finishing. A null URL makes URLEncoder throw and skips the event.
        try {
            HashMap<String, String> contentMap = new HashMap<String, String>();
            contentMap.put("url", URLEncoder.encode(url, "UTF-8"));
            contentMap.put("host", URLUtil.getHost(url));
            contentMap.put("title", webView.getTitle());
            contentMap.put("ref", "");
            contentMap.put("pv_type", "1");
            StatAgent.onEvent(19999, WebWindowConstants2.PAGE_VIEW_EVENT, contentMap);
        } catch (Exception e) {

        }

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        ((ContentWebView)webWindow).onPageStarted(webView, url);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String url) {
        WebErrorReporter.reportError(errorCode, description, url);
        ((ContentWebView)webWindow).onReceivedError(webView, errorCode, description, url);
    }

    @Override
    public void onReceivedHttpAuthRequest(final WebView webView, final HttpAuthHandler httpAuthHandler, final String host, final String realm) {
        // The auth prompt is posted to thread type 2 rather than handled inside the callback.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                hub.getHttpAuthFeature().onHttpAuthRequest(httpAuthHandler, host, realm);
            }
        });
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        WebErrorReporter.reportSslError(sslError);
        // SSL errors go through both onSslError and handleSslError, in that order.
        hub.getHttpAuthFeature().onSslError(webView, sslErrorHandler, sslError);
        hub.getHttpAuthFeature().handleSslError(webView, sslErrorHandler, webWindow);
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // The web view is reloaded after a renderer crash. Returning true tells the engine the
        // crash was handled; a null view returns false.
        if (webView != null) {
            WebViewReloadManager.getInstance().reloadAfterCrash(webView);
            return true;
        }
        return false;
    }

    @Override
    public com.uc.webview.export.WebResourceResponse shouldInterceptRequest(WebView webView, final com.uc.webview.export.WebResourceRequest request) {

        // The bandwidth manager gets the first chance to answer. The cache interceptor is asked
        // only if it returns null.
        com.uc.webview.export.WebResourceResponse resp = BandwidthManager.interceptRequest(request);
        if (resp == null) {
            ((WebCacheLoader)app.host.HostLocator.getInstance().getWebCache()).getClass();
            resp = app.image3.BrivanixCacheInterceptor.interceptRequest(request);
        }
        return resp;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, final com.uc.webview.export.WebResourceRequest request) {
        String url = request.getUrl().toString();
        // The navigator hears about every URL change, even ones that a handler below then
        // consumes.
        hub.getNavigationFeature().getNavigator().onUrlChanged(null, webWindow.getWebView(), url);
        String url1 = request.getUrl().toString();

        if (LiveUrlRouter.interceptUrl(url1)) {
            return true;
        }
        if (((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(url1)) {
            return true;
        }
        if (ChannelLinkHelper.handleLinkUrl(url1)) {
            return true;
        }
        // Prefetch starts only for URLs that passed the live, deeplink and channel handlers.
        // Search URLs are still prefetched before they return true.
        DataPrefetchHelper.prefetch(url1);
        if (SearchUrlHelper.interceptUrl(url1)) {
            return true;
        }
        if (WebTurboManager.getInstance().canJump(webView.getUrl(), url1)) {
            return true;
        }
        if (SecurityChecker.checkUrl(url1)) {
            return true;
        }

        if (((CameraUrlHandler)app.host.HostLocator.getInstance().getOpenHandler()).isCameraUrl(url1)) {
            return true;
        }
        boolean interceptHandle = AppJumpHelper.getInstance().handleJump(context, url1, webView.getUrl());
        if (interceptHandle) {
            return true;
        }
        boolean handle = UrlInterceptor.getInstance().tryIntercept(context, webView, url1);
        if (handle) {
            return true;
        }
        // A cache id of 0 is used when the window or its web view is missing.
        final int cacheId = webWindow != null && webWindow.getWebView() != null
                ? webWindow.getWebView().getWebViewId()
                : 0;
        // Returning true here blocks the load for now. If the interceptor later declines,
        // ShouldOverrideCallback passes the URL to the intercept feature.
        if (NovelInterceptor.getInstance().shouldIntercept(url1, "search",
    		cacheId, new ShouldOverrideCallback(this, webView, url1, request))) {
            return true;
        }
        if (webWindow != null && ((ContentWebView)webWindow).shouldOverrideUrl(webView, url1)) {
            return true;
        }
        if (hub.getInterceptFeature().handleShouldOverride(webView, url1, request)) {
            return true;
        }
        if (!TextUtils.isEmpty(url1)) {
            // Plain web and javascript URLs are left to the web view itself by returning false.
            if (url1.startsWith("http://") || url1.startsWith("https://") || url1.startsWith("javascript:")) {
                return false;
            }
            if (url1.startsWith("ext:")) {
                return ExtSchemeHandler.handleExtScheme(webView, url1);
            }
        } else {
            // An empty URL is left to the web view.
            return false;
        }
        // Created lazily on first use, then reused for later navigations.
        if (null == fileHandler) {
            fileHandler = new navigation.UrlNavigationHandler(context);
        }
        if (fileHandler.handleNavigation(webView, url1, webWindow.getBackUrl())) {
            return true;
        }
        // Any scheme no handler claimed is passed to external apps, and the load is always
        // consumed.
        ExternalAppHandler.getInstance().handleExternalUrl(context, webWindow.getBackUrl(), webView.getUrl(), url1);
        return true;
    }
}
