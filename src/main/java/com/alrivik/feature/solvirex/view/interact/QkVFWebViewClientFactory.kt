/*
 * Supplies the UC WebView callbacks for a QkVFWebViewContainer: a UCClient that forwards JS bridge
 * commands and reacts to engine events, and a WebViewClient that filters resource loads and
 * decides which navigations the app handles itself. Both read state shared with the container,
 * namely its webView, the isReloadNeeded flag and presetJs, and check that the webView is non-null
 * and not destroyed before using it. Resource requests try BandwidthManager, then the host web
 * cache, then the default. Navigation runs a fixed chain of handlers, and the first one that
 * claims the URL stops the load.
 */
package com.alrivik.feature.solvirex.view.interact

import android.graphics.Bitmap
import android.text.TextUtils
import com.uc.webview.export.WebResourceError
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse
import com.uc.webview.export.WebView
import com.uc.webview.export.WebViewClient
import com.uc.webview.export.extension.UCClient
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.business.channel.QuarkLinkHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.compass.adapter.CompassRouter
import com.alrivik.feature.searchweb.SearchWebInterceptor
import com.alrivik.feature.ucache.dataprefetch.DataPrefetchHelper
import com.alrivik.feature.solvirex.stat.MiniSeriesKeyPointTracer
import com.alrivik.feature.webwindow.WebWindowConstants2
import com.alrivik.feature.webwindow.injection.WebJsInjector
import com.alrivik.feature.webwindow.webview.WebViewClientProvider
import com.alrivik.feature.webwindow.webview.WebViewEventListener
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.ucweb.common.util.network.URLUtil
import app.camera2.CameraUrlHandler
import app.camera2.WebCacheLoader
import app.context2.AppContextHolder
import app.adrequest.DeeplinkRegistrar
import app.host.HostLocator
import app.talranor.WebTurboManager
import app.searchweb.SearchUrlHelper
import app.security.check.SecurityChecker
import app.evvevel.LiveUrlRouter
import jump.AppJumpHelper
import jump.UrlInterceptor
import bandwidth.BandwidthManager
import math.random.NumberParser
import solvirex.SolviRexLog
import navigation.UrlNavigationHandler
import exturl.ExtUrlHandler
import java.util.HashMap

/**
 * QkVFWebViewClient 创建
 */
internal class QkVFWebViewClientFactory(private val container: QkVFWebViewContainer, wrapper: WebViewWrapper) :
    WebViewClientProvider(wrapper) {

    /**
     * Created lazily the first time a non-web scheme arrives while the container's webView is
     * alive, then reused for later navigations.
     */
    private var navigationHandler: UrlNavigationHandler? = null

    override fun createUCClient(): UCClient {
        return object : UCClient() {
            override fun onJsCommand(
                scope: String,
                method: String,
                args: Array<String>,
            ): String {
                // Answers with an empty string when there is no live webView, so JS commands that
                // arrive after destroy never reach the API manager.
                if (container.webView == null || container.webView!!.isDestroyed) {
                    return ""
                }
                return container.webView!!
                    .jsApiManager
                    .handleCommand(scope, method, args)
            }

            @Suppress("UNCHECKED_CAST")
            override fun onWebViewEvent(webview: WebView?, type: Int, arg: Any?) {
                // For event type 14, a non-empty "t2l_ts" string in the map is parsed to a long
                // and traced as "vid_web_t2". A missing or empty entry leaves t2 at 0L, and
                // nothing is traced.
                if (14 == type) {
                    val hashMap = arg as? HashMap<Any, Any>
                    val jumpItemT2 = hashMap?.get("t2l_ts") as String?
                    val t2 = if (arg is HashMap<*, *> && !TextUtils.isEmpty(jumpItemT2)) {
                        NumberParser.parseLong(jumpItemT2!!)
                    } else {
                        0L
                    }
                    if (t2 > 0L) {
                        MiniSeriesKeyPointTracer.traceAt("vid_web_t2", t2, emptyMap())
                    }
                }
                // && binds tighter than ||, so type 5 runs this block every time, while types 6
                // and 7 run it only when isReloadNeeded is true. Clearing the flag first stops
                // later 6 or 7 events from re-running the preset JS until the container sets the
                // flag again.
                if (5 == type
                    || (6 == type || 7 == type)
                    && container.isReloadNeeded
                ) {
                    container.isReloadNeeded = false
                    SolviRexLog.logInfo("QkVFWebViewContainer", "webview_event_type_t0")
                    // The preset script is evaluated only when it is non-empty and the event
                    // carries a webview, and its result is discarded because the callback is null.
                    if (!TextUtils.isEmpty(container.presetJs) && webview != null) {
                        SolviRexLog.logIfEnabled(
                            "QkVFWebViewContainer",
                            "webview_event_type_t0， mInitDataJs:$type" + "js:" + container.presetJs,
                            false
                        )
                        webview.evaluateJavascript(container.presetJs, null)
                    }
                }
            }

            override fun populateErrorPage(
                webView: WebView?,
                url: String?,
                errorCode: Int,
                description: String?,
            ): String {
                return ""
            }
        }
    }

    override fun createWebViewClient(listener: WebViewEventListener): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(
                webView: WebView,
                url: String,
            ) {
                super.onPageFinished(webView, url)
                // Records the load point for the mini-series tracer after the default finish
                // handling has run.
                MiniSeriesKeyPointTracer.trace2("vid_web_load")
            }

            override fun onPageStarted(
                webView: WebView,
                url: String?,
                bitmap: Bitmap?,
            ) {
                super.onPageStarted(webView, url, bitmap)
                SolviRexLog.logIfEnabled("QkVFWebViewContainer", "onPageStarted", false)
            }

            override fun onReceivedError(
                webView: WebView,
                webResourceRequest: WebResourceRequest,
                webResourceError: WebResourceError,
            ) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
            }

            override fun shouldInterceptRequest(
                webView: WebView,
                webResourceRequest: WebResourceRequest,
            ): WebResourceResponse? {
                // The first non-null response wins: bandwidth interception, then the host web
                // cache, which must be a WebCacheLoader or the cast throws. Only when both return
                // null does the default handling apply.
                var wrs = BandwidthManager.interceptRequest(webResourceRequest)
                if (wrs != null) {
                    return wrs
                }
                wrs = (HostLocator.getInstance()
                    .getWebCache() as WebCacheLoader).interceptRequest(webResourceRequest)
                if (wrs != null) {
                    return wrs
                }
                return super.shouldInterceptRequest(webView, webResourceRequest)
            }

            override fun shouldOverrideUrlLoading(
                webView: WebView,
                webResourceRequest: WebResourceRequest,
            ): Boolean {
                val originalUrl = webResourceRequest.url.toString()
                // CompassRouter only sees requests that are not redirects, while every handler
                // below also sees redirects.
                if (!webResourceRequest.isRedirect) {
                    if (CompassRouter.handleUrl(originalUrl)) {
                        return true
                    }
                }
                val url = webResourceRequest.url.toString()
                if (LiveUrlRouter.interceptUrl(url)) {
                    return true
                }
                if (DeeplinkRegistrar.getInstance().handleUrl(url)) {
                    return true
                }
                if (QuarkLinkHelper.handleUcLinkUrl(url)) {
                    return true
                }
                // A prefetch starts for every URL that reaches this point, even if a later handler
                // then claims it or the page loads normally.
                DataPrefetchHelper.prefetchUrl(url)
                if (SearchUrlHelper.interceptUrl(url)) {
                    return true
                }
                if (SearchWebInterceptor.openSearchUrl(url, true)) {
                    return true
                }
                // The turbo jump check, which compares the current page URL with the target, runs
                // only while search-web is disabled.
                if (!SearchWebInterceptor.isSearchWebEnabled() && WebTurboManager.getInstance()
                        .canJump(webView.url, url)
                ) {
                    return true
                }
                if (SecurityChecker.checkUrl(url)) {
                    return true
                }
                // The host's open handler must be a CameraUrlHandler, otherwise this cast throws.
                if ((HostLocator.getInstance()
                        .getOpenHandler() as CameraUrlHandler).isCameraUrl(url)
                ) {
                    return true
                }
                val cropContext = AppJumpHelper.getInstance()
                if (cropContext.handleJump(AppContextHolder.getContext(), url, webView.url)) {
                    return true
                }
                val anchorDelayRunnable = UrlInterceptor.getInstance()
                if (anchorDelayRunnable.tryIntercept(AppContextHolder.getContext(), webView, url)) {
                    return true
                }
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith(
                            "javascript:"
                        ) && !url.startsWith("ext:")
                    ) {
                        // The navigation handler is tried only while the container's webView is
                        // alive, and it gets that webView's back URL. If it returns false, the URL
                        // goes on to the outside-app path.
                        if (container.webView != null && !container.webView!!.isDestroyed) {
                            if (navigationHandler == null) {
                                navigationHandler = UrlNavigationHandler(AppContextHolder.getContext())
                            }
                            val res = navigationHandler!!.handleNavigation(
                                webView,
                                url,
                                container.webView!!.backUrl
                            )
                            if (res) {
                                return true
                            }
                        }
                        // The stat fields are the host of the current page and the scheme of the
                        // target URL.
                        val referUrl = URLUtil.getHost(webView.url)
                        val mScheme = URLUtil.getScheme(url)
                        val context = AppContextHolder.getContext()
                        val pageUrl = webView.url
                        StatAgent.sendImportantStatPairs(
                            "core",
                            "call_ext_app",
                            "schema",
                            mScheme
                        )
                        try {
                            val eventMapI = HashMap<String, String>()
                            // The name stays empty when no activity resolves for the URL's intent.
                            val info = ScreenMetrics.getIntentFromUrl(url)
                                ?.resolveActivityInfo(context.packageManager, 0)
                            val pkgName = if (info != null) info.packageName else ""
                            eventMapI["name"] = pkgName
                            eventMapI["url"] = pageUrl
                            eventMapI["host"] = referUrl
                            StatAgent.trackEventWithPriorityAndMap(
                                19999,
                                WebWindowConstants2.CALL_EXT_APP_STAT,
                                eventMapI
                            )
                        } catch (e: java.lang.Exception) {
                            // statistics failures must not block opening the app
                        }
                        // Returns true after the hand-off, so the WebView never tries to load the
                        // outside scheme itself.
                        ScreenMetrics.openUrlByOtherApp(context, url)
                        return true
                    }
                    if (url.startsWith("ext:")) {
                        // ExtUrlHandler decides the outcome for ext: URLs, and false lets the
                        // WebView continue the load.
                        return ExtUrlHandler.handle(webView, url)
                    }
                }
                // Empty URLs, and http, https or javascript URLs that no handler claimed, end here
                // and load in the WebView as usual.
                return false
            }
        }
    }

    override fun injectScript(js: String?) {
        // Injection is skipped silently once the webView is gone or destroyed.
        if (container.webView != null && !container.webView!!.isDestroyed) {
            WebJsInjector().injectJs(null, container.webView, js)
        }
    }

}
