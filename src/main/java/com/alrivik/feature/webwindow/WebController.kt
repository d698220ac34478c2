/*
 * Routes every web-page load and most window requests of the browser shell through one controller.
 * Messages arrive in onMessage and notifications in onNotification, and each branch either acts on
 * the current window stack or hands off to handleLoadUrlByParam. That method passes a
 * WebWindowParams through novel, URL, teacher-entry and app-worker interceptors into
 * loadUrlByParam, which tries a long ordered chain of handlers before it picks a window: the
 * current page, a new stack, a reused or pre-rendered window, or a detached app window. WebWindow
 * instances are built here with their callbacks and presenter, and stack add and remove events
 * keep each window's multi-window count in step. The controller also supplies crash-recovery
 * snapshots, passes lifecycle changes to the top window and to page scripts, and keeps lazily
 * created dialog, preload and hide managers shared by all windows.
 */
package com.alrivik.feature.webwindow

import aichat.AiChatRouter
import wellevex.WelleVex2WidgetHelper
import app.zalbetro.BizWindowGroupMatcher
import adblock.AdUrlInterceptor
import adclean.AdUrlCleaner
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.webkit.ValueCallback
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.appstat.AppListStatTask
import appstatus.AppStatus
import bannerlayer.BannerLayerManager
import com.alrivik.feature.webwindow.view.WebPopupsBanner.BannerParams
import com.alrivik.feature.webwindow.view.PopupClickListener as BannerCallback
import app.chat.core.DefaultOpenHandler
import chatentry.ChatRedirectParams
import cms.PelreTo
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.alibaba.jsi.standard.JSEngineBase
import com.seltarel.data.PlanetRouteData
import com.seltarel.view.PlanetFeedWindow
import com.bririlin.browser.R
import com.uc.application.pelvedor.PLWSwitches
import com.uc.application.pelvedor.AppWorkerService as PelveDorService
import com.uc.base.account.service.account.login.ThirdParyBean
import com.uc.base.jssdk.JSApiManager
import com.uc.base.jssdk.JSApiParams
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsEventDispatcher
import com.uc.base.module.service.ServiceLocator as ServiceRegistry
import com.uc.compass.app.LoadUrlParams
import com.uc.compass.base.task.TaskRunner
import com.uc.compass.export.module.Destroyable
import com.uc.compass.export.module.INavigator
import com.uc.compass.export.module.message.IJSEventTarget
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.uc.tinker.upgrade.laboratory.DeployLaboratory
import com.uc.webview.export.WebChromeClient
import com.uc.webview.export.extension.GlobalSettings
import com.uc.webview.export.extension.SettingKeys
import com.alrivik.business.channel.ChannelManager
import com.alrivik.business.channel.QuarkLinkHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.chat.config.AgentEntryResolver
import com.alrivik.chat.config.ChatConfigManager
import com.alrivik.chat.config.cms.AgentConfigCMS
import com.alrivik.config.RuntimeSettings
import com.alrivik.config.SoftInfo
import com.alrivik.feature.account.AccountStatusJson as AccountStateHelper
import com.alrivik.feature.mellazo2.redirect.MellaZoUrlRedirectMatcher
import com.alrivik.feature.mellazo2.tools.MellazoPerformanceHelper
import com.alrivik.feature.clouddrive.share.ShareLinkOpener
import com.alrivik.feature.compass.adapter.CompassNavigator
import com.alrivik.feature.compass.adapter.CompassRouter
import com.alrivik.feature.compass.window.BaseWindow
import com.alrivik.feature.compass.window.CompassWindow
import com.alrivik.feature.compass.window.CompassWindowPresenter
import com.alrivik.feature.crashrecovery.RecoveryData
import com.alrivik.feature.crashrecovery.RecoveryManager
import math.random.DateFormatCache
import com.alrivik.feature.floatview.web.FloatToolPanelManager as WebFloatPanelManager
import com.alrivik.feature.mainmenu.model.ShareBookmarkBlackListManager
import com.alrivik.feature.personal.login.LoginTypeMapper
import com.alrivik.feature.searchpage.mellazo.MellazoStatHelper
import com.alrivik.feature.searchweb.SearchWebInterceptor
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow
import com.alrivik.feature.searchweb.window.SearchWebPresenter
import com.alrivik.feature.searchweb.window.SearchWebWindow
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow
import com.alrivik.feature.searchweb.window.suggest.SgiWindowCallback as SgiWebWindowPresenter
import com.alrivik.feature.study.chat.StudyChatUrlStore
import com.alrivik.feature.velreria.H5VelreRiaHelper
import com.alrivik.feature.velreria.QuarkVelreRiaHelper
import com.alrivik.feature.upgrade.VersionStringMapper
import com.alrivik.feature.upgrade.VersionSegmentPadder
import com.alrivik.feature.urlsecurity.UrlScanManager
import com.alrivik.feature.urlsecurity.UrlSecurityConfig
import com.alrivik.feature.urlsecurity.model.UrlScanInfo
import com.alrivik.feature.video.stat.TelvoVanStat
import com.alrivik.feature.webwindow.addressbar.AddressBar
import com.alrivik.feature.webwindow.hide.WebWindowHideManager
import hide.WindowHideConfig as HidePageConfig
import com.alrivik.feature.webwindow.preload.WebWindowPreloadManager
import com.alrivik.feature.webwindow.quarkman.WebPageBizStyleManager
import com.alrivik.feature.webwindow.toolbox.model.SmartToolsSuggestCmsModel
import com.alrivik.feature.webwindow.webview.WebPageDelegate as DelegateWindowInfo
import com.alrivik.feature.webwindow.webview.PictureViewerListener
import com.alrivik.feature.webwindow.webview.PictureViewerListenerImpl
import com.alrivik.feature.webwindow.webview.TextSelectionClientImpl
import com.alrivik.feature.webwindow.webview.WebViewBackForwardClient
import com.alrivik.feature.webwindow.webview.WebViewCallback
import com.alrivik.feature.webwindow.webview.WebViewDownloadListener
import com.alrivik.feature.webwindow.webview.WebViewReloadManager
import com.alrivik.feature.webwindow.webview.WebViewSwitcher
import com.alrivik.feature.webwindow.webview.WebWindowActionInterceptor
import com.alrivik.feature.webwindow.webview.syswebview.SysWebViewOpener
import com.alrivik.main.ActivityStateHelper
import com.alrivik.push.PushDispatchConfig
import com.alrivik.startup.StartupCallback
import com.alrivik.feature.trace.StartupTracer
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.Environment
import com.alrivik.ui.base.environment.WindowEnvironment
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.AddressBarForegroundHost
import com.alrivik.ui.base.environment.windowmanager.HomeNavigableWindow
import com.alrivik.ui.base.environment.windowmanager.NavigableWindow
import com.alrivik.ui.base.environment.windowmanager.OriginalUrlWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManagerImpl
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import com.alrivik.ui.prodialog.ProDialog4 as IProDialog
import ui.window.WindowCallbackAdapter
import com.alrivik.ui.prodialog.ProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.AbsStatusBar
import com.ucweb.common.util.network.Network
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import com.ucweb.share.inter.ShareSourceType
import databus.DataBus
import databus.DataBusStat
import app.keyboard.AppContext
import debug.DebugAssert
import delegatelog.DelegateLog
import com.ucweb.common.util.SystemUtil
import app.sysinfo.ScreenUtil
import display.WindowDisplayUtil
import externalroute.ExternalRouteChecker
import web.filechooser.FileChooser
import firsttip.FirstEnterTipConfig
import focus.ChatIdHolder
import focus.FocusRouter
import hugo.weaving.DebugLog
import incognito.IncognitoHelper
import jssdk.JsCallback
import jscontainer.JsParamContainer
import logging.LogLevel
import logging.Logger
import app.ulog.UlogManager
import message.EventDispatcher
import app.adrequest.DeeplinkRegistrar
import message.MessageIds
import event.NotificationCenter
import event.NotificationIds
import missile.MissileMemoryManager
import app.brilavio.BrilaVioInfo
import app.torvevio.intercept.TorveVioLog
import app.torvevio.intercept.NovelInterceptor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import planet.PlanetNavigator
import pelvedor.PelveDorLinkHandler
import plworkerimpl.PelveDorServiceImpl
import list.item.ItemFactory
import app.net.preconnect.Preconnector
import webwindow.prerender.WebWindowPreRenderManager
import prerenderconfig.PreRenderConfig
import readmode.ReadModeStat
import crashrecovery.RecoveryInfo
import crashrecovery.RecoveryInfoProvider
import recoveryfilter.RecoveryWindowFilter
import app.host.HostLocator
import app.host.HostProvider
import app.camera2.CameraUrlHandler as OpenHandlerImpl
import settings.SettingsManager
import com.alrivik.feature.searchweb.window.suggest.SgiWindowCallback as OblaBexPresenter
import oblabex.OblaBexStackManager
import share.ShareTextBuilder
import app.share5.ShareParams
import app.miniprogram2.SpmBuilder
import statusbar.StatusBarController as StatusBarParam
import t0js.T0JsWhitelist
import theme.ThemeObserver
import urlintercept.UrlInterceptConfig
import urlredirect.UrlRedirectManager
import urlwrap.WrappedUrlHelper
import app.webview.intercept.WebViewUrlInterceptor
import app.velreria.params.VelreRiaParams
import app.webevent.WebEventTracer
import com.alrivik.feature.webwindow.WebWindowHelper
import window.stack.WindowStackApi
import window.stack.WindowStackManager
import windowvisit.WindowVisitor
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicReference
import com.uc.util.base.thread.ThreadManager as UcThreadManager

/**
 * Besides building windows as the WebWindowFactory, it receives stack add, remove and switch
 * callbacks once onCreate registers it as a listener. It also hands out recovery snapshots through
 * getRecoveryInfo, because each scheduleSave call in this class passes the controller itself.
 */
class WebController : BaseController(), WebWindowFactory, WindowStackApi.WindowStackListener, RecoveryInfoProvider {
    private var stateListenerList = ArrayList<WeakReference<Any>>()

    /**
     * 是否在前台
     */
    private var isForegroundState = true

    // 防止闪烁
    private var lastTime = 0L

    /**
     * Created on first use by getWebViewDialogHelper and shared by every caller after that; read
     * it through that method, because the field stays null until then.
     */
    private var dialogHelper: WebDialogManager? = null

    /**
     * Null until the hideManager getter builds it with the window manager. All hide, show-hidden
     * and remove requests go through that getter, so one instance tracks every hidden page.
     */
    private var webWindowHideManager: WebWindowHideManager? = null

    /**
     * Null until the preloadManager getter builds it. The same instance is handed to each
     * WebWindowPresenter and answers the preload-state queries, so preload state is shared across
     * windows.
     */
    private var webWindowPreloadManager: WebWindowPreloadManager? = null

    private fun isForeground(): Boolean {
        return isForegroundState
    }

    /**
     * Broadcast with no payload on every pause and on every resume, including a resume while
     * already in the foreground. Both callers set RuntimeSettings.sIsForeground before this call,
     * so a listener that reads it sees the new state.
     */
    private fun notifyForegroundChange() {
        NotificationCenter.getInstance().broadcast(NotificationIds.FOREGROUND_CHANGED)
    }

    private fun notifyPause(url: String?) {
        dispatchForegroundEvent(false, url)
    }

    private fun notifyResume(url: String?) {
        dispatchForegroundEvent(true, url)
    }

    /**
     * Builds the page-script foreground event. is_foreground is stored as the text "true" or
     * "false", not as a JSON boolean, and top_window_url may be empty. A JSONException only skips
     * the remaining fields; the map with the event name and params is still sent through
     * sendMessageSync under DISPATCH_GLOBAL_EVENT.
     */
    private fun dispatchForegroundEvent(isForeground: Boolean, topWindowUrl: String?) {
        val map = HashMap<String, Any>()
        val eventParams = JSONObject()
        try {
            eventParams.put("is_foreground", isForeground.toString())
            eventParams.put("top_window_url", topWindowUrl)
        } catch (ignored: JSONException) {
        }
        map["event_name"] = "UCEVT_Global_foregroundchange"
        map["event_params"] = eventParams
        EventDispatcher.getInstance().sendMessageSync(MessageIds.DISPATCH_GLOBAL_EVENT, 0, 0, map)
    }

    /**
     * Walks down the current stack from its top until WebWindowFinder accepts a window. Example:
     * for a stack of web, search and settings with settings on top, the search window is returned.
     * If the walk steps past the bottom (the window becomes null) without a match, the result is
     * null, as it is when there is no window manager.
     */
    fun getSearchAndWebWindow(): AbsWindow? {
        val windowManager = windowManager ?: return null
        var window = windowManager.currentStackTopWindow
        while (!WebWindowFinder.isSearchOrWebWindow(window)) {
            if (window == null) {
                return null
            }
            window = windowManager.getPreviousWindowInCurrentStack(window)
        }
        return window
    }

    override fun getCurrentWebWindow(): WebWindow? {
        return WebWindowFinder.getCurrentWebWindow(windowManager)
    }

    /**
     * Lazily creates the dialog manager with the controller's context; the !! cannot fail because
     * the field was just assigned when it was null.
     */
    override fun getWebViewDialogHelper(): WebDialogManager {
        if (dialogHelper == null) {
            dialogHelper = WebDialogManager(context)
        }
        return dialogHelper!!
    }

    /**
     * The overloads below fill in defaults one at a time (type 0, picture view entry allowed, not
     * single-top, no config map, no channel) and all end in the five-argument builder.
     */
    fun createWebWindow(): WebWindow {
        return createWebWindow(0)
    }

    fun createWebWindow(type: Int): WebWindow {
        return createWebWindow(type, null)
    }

    private fun createWebWindow(type: Int, configMap: Map<String, String>?): WebWindow {
        return createWebWindow(type, true, configMap)
    }

    override fun createWebWindow(type: Int, isShouldEnterPictureView: Boolean, configMap: Map<String, String>?): WebWindow {
        return createWebWindow(type, isShouldEnterPictureView, false, configMap)
    }

    fun createWebWindow(type: Int, isShouldEnterPictureView: Boolean, isSingleTop: Boolean, configMap: Map<String, String>?): WebWindow {
        return createWebWindow(type, isShouldEnterPictureView, isSingleTop, configMap, null)
    }

    /**
     * Wires a new window in a fixed order: the web view callback and four listeners, then a
     * presenter that shares this controller's preload manager, then the multi-window count, then
     * applyWindowConfig for the type and config map. initWebView runs last with the channel, so
     * configuration is in place before the web view exists. isSingleTop makes the window
     * transparent and calls setSingleTop(false).
     */
    fun createWebWindow(type: Int, isShouldEnterPictureView: Boolean, isSingleTop: Boolean, configMap: Map<String, String>?, channel: String?): WebWindow {
        val webWindow = WebWindow(context, this)
        val webViewCallback = createWebViewCallbackImpl(webWindow)
        if (isSingleTop) {
            webWindow.setTransparent(true)
            webWindow.setSingleTop(false)
        }
        webWindow.setWebViewCallback(webViewCallback)
        webWindow.setTextSelectionClient(createTextSelectionClientImpl(webWindow))
        webWindow.setIBackForwardListListener(createWebViewBackForwardClientImpl(webWindow))
        webWindow.setDownloadListener(createWebDownloadListenerImpl(webWindow))
        webWindow.setPictureViewListener(createPictureViewerListener(webWindow))
        webWindow.setShouldEnterPictureView(isShouldEnterPictureView)
        val presenter = WebWindowPresenter(context, webWindow, windowManager, windowStackManager, this)
        presenter.setPreloadManager(preloadManager)
        webWindow.setPresenter(presenter)
        // In incognito the count is the number of traceless stacks; otherwise it is the stack
        // manager's firstStackIndex, the same value onWindowStackCountChanged pushes when stacks
        // change.
        val windowsCount =
            if (IncognitoHelper.getInstance().isIncognito()) windowManager.tracelessWindowStackCount else (windowStackManager as WindowStackManager).firstStackIndex
        webWindow.setMultiWindowCount(windowsCount)
        presenter.applyWindowConfig(type, configMap)
        webWindow.initWebView(context, channel)
        return webWindow
    }

    /**
     * Takes a window from the pre-render pool. PreRenderWindowFactory.prepare has already given it
     * callbacks, a presenter and a prepared web view, so only the per-load settings are applied
     * here. Returns null when the pool is empty, and callers then fall back to createWebWindow.
     */
    fun createWebWindowByPreRender(type: Int, isShouldEnterPictureView: Boolean, isSingleTop: Boolean, configMap: Map<String, String>?, channel: String?): WebWindow? {
        val webWindow = WebWindowPreRenderManager.SingletonHolder.instance.obtainWebWindow()
        if (webWindow != null) {
            if (isSingleTop) {
                webWindow.setTransparent(true)
                webWindow.setSingleTop(false)
            }
            webWindow.setShouldEnterPictureView(isShouldEnterPictureView)
            webWindow.setMultiWindowCount(
                if (IncognitoHelper.getInstance().isIncognito()) windowManager.tracelessWindowStackCount else (windowStackManager as WindowStackManager).firstStackIndex
            )
            (webWindow.presenter as WebWindowPresenter).applyWindowConfig(type, configMap)
            webWindow.initWebView(context, channel)
        }
        return webWindow
    }

    override fun createWebWindowInNewStack(url: String?, isAnimate: Boolean, isForeground: Boolean, isSingleTop: Boolean, isAdd: Boolean): WebWindow {
        return createWebWindowInNewStack(url, isAnimate, isForeground, isSingleTop, isAdd, false, null)
    }

    /**
     * Creates a window, asks the dispatcher to add it as a new stack, then decides where the URL
     * goes. The flags travel under other names: isAdd becomes IS_FOREGROUND and also marks the
     * window as not opened in background; isAnimate becomes NEED_RESTRICT_BY_COUNT; isForeground
     * becomes NEED_SHOW_MAX_COUNT_TIP. The returned window's multi-window count is set last.
     */
    override fun createWebWindowInNewStack(url: String?, isAnimate: Boolean, isForeground: Boolean, isSingleTop: Boolean, isAdd: Boolean, canUsePrerender: Boolean, params: WebWindowParams?): WebWindow {
        var webWindow: WebWindow? = createWebWindow(0, params?.extraParams)
        webWindow!!.setLoadParam(params)
        webWindow.setOpenInBackground(!isAdd)
        val message = Message.obtain()
        message.what = MessageIds.ADD_WINDOW_TO_NEW_STACK
        message.obj = webWindow
        message.data.putBoolean("IS_FOREGROUND", isAdd)
        message.data.putBoolean("NEED_RESTRICT_BY_COUNT", isAnimate)
        message.data.putBoolean("NEED_SHOW_MAX_COUNT_TIP", isForeground)
        // The flag is sent only when extraInfo holds a traceless key. parseBoolean gives true only
        // for the text "true", ignoring case, and false for null or any other value.
        if (params != null && params.extraInfo != null && params.extraInfo.containsKey("traceless")) {
            message.data.putBoolean("TRACELESS", java.lang.Boolean.parseBoolean(params.extraInfo["traceless"] as String?))
        }
        EventDispatcher.getInstance().sendMessage(message)
        if (!TextUtils.isEmpty(url)) {
            var update = url
            // Wrapped URLs are unwrapped first, so the search-page check and the load both see the
            // real target.
            if (WrappedUrlHelper.isWrappedUrl(url)) {
                update = WrappedUrlHelper.unwrapUrl(url)
            }
            // A search-page URL goes to SearchWebInterceptor instead of being loaded, but only
            // when the new window is in place: current when isAdd is set, attached to a parent
            // when it is not. The interceptor gets the new window's index, and the still-empty
            // window is returned.
            if (SearchWebInterceptor.isSearchPageUrl(update) && (if (isAdd) currentWebWindow === webWindow else webWindow.parent != null)) {
                if (params != null) {
                    SearchWebInterceptor.openSearchWindow(params, "", windowManager.indexOfWindow(webWindow), null)
                } else {
                    SearchWebInterceptor.openWebWindow(update, -1, "", "", null, false, false, windowManager.indexOfWindow(webWindow))
                }
                return webWindow
            }
            webWindow.setCanUsePrerender(canUsePrerender)
            // With isAdd, the URL loads into the new window if it is now current. If it is not and
            // isSingleTop is set, the currently shown web window takes the params and the URL
            // instead. Without isAdd, the window loads only once it has a parent, so an unattached
            // background window stays empty.
            if (isAdd) {
                if (currentWebWindow === webWindow) {
                    if (update != null || params != null) {
                        WebEventTracer.onPageLoadStart(webWindow, update, params)
                    }
                    webWindow.loadUrl(update)
                } else if (isSingleTop) {
                    webWindow = currentWebWindow
                    if (webWindow != null) {
                        if (update != null || params != null) {
                            WebEventTracer.onPageLoadStart(webWindow, update, params)
                        }
                        webWindow.setLoadParam(params)
                        webWindow.loadUrl(update)
                    }
                }
            } else {
                if (webWindow.parent != null) webWindow.loadUrl(update)
            }
        }
        val windowsCount =
            if (IncognitoHelper.getInstance().isIncognito()) windowManager.tracelessWindowStackCount else (windowStackManager as WindowStackManager).firstStackIndex
        webWindow!!.setMultiWindowCount(windowsCount)
        return webWindow
    }

    /**
     * Adds an already built window as a new stack with the same flag mapping as
     * createWebWindowInNewStack, but loads nothing and sends no traceless flag.
     */
    fun openWebWindowInNewStack(webWindow: WebWindow, isAnimate: Boolean, isForeground: Boolean, isAdd: Boolean): WebWindow {
        webWindow.setOpenInBackground(!isAdd)
        val message = Message.obtain()
        message.what = MessageIds.ADD_WINDOW_TO_NEW_STACK
        message.obj = webWindow
        message.data.putBoolean("IS_FOREGROUND", isAdd)
        message.data.putBoolean("NEED_RESTRICT_BY_COUNT", isAnimate)
        message.data.putBoolean("NEED_SHOW_MAX_COUNT_TIP", isForeground)
        EventDispatcher.getInstance().sendMessage(message)
        return webWindow
    }

    /**
     * Opens a window tied to the page it came from. attachToSourcePage gets that page and its
     * index in the window manager, and then the window is added in front with
     * NEED_RESTRICT_BY_COUNT set.
     */
    override fun createWebWindowWithStackFromPage(webView: Contract.View?): WebWindow {
        val webWindow = createWebWindow()
        val windowIndex = windowManager.indexOfWindow(webView)
        webWindow.attachToSourcePage(webView, windowIndex)
        val message = Message.obtain()
        message.what = MessageIds.ADD_WINDOW_TO_NEW_STACK
        message.obj = webWindow
        message.data.putBoolean("IS_FOREGROUND", true)
        message.data.putBoolean("NEED_RESTRICT_BY_COUNT", true)
        EventDispatcher.getInstance().sendMessage(message)
        return webWindow
    }

    /**
     * Answers CREATE_MAIN_WINDOW with a default window added as a foreground stack, with the count
     * restriction set and no URL.
     */
    private fun createMainWindow() {
        val webWindow = createWebWindow()
        val message = Message.obtain()
        message.what = MessageIds.ADD_WINDOW_TO_NEW_STACK
        message.obj = webWindow
        message.data.putBoolean("IS_FOREGROUND", true)
        message.data.putBoolean("NEED_RESTRICT_BY_COUNT", true)
        EventDispatcher.getInstance().sendMessage(message)
    }

    /**
     * These helpers give each window its own callback and listener objects.
     * PreRenderWindowFactory.prepare calls the same helpers, so fresh and pre-rendered windows are
     * wired alike.
     */
    private fun createWebViewCallbackImpl(webView: Contract.View): WebViewCallback {
        return WebViewCallback(
            context, this, webView,
            windowManager, windowStackManager
        )
    }

    private fun createWebViewBackForwardClientImpl(webView: Contract.View): WebViewBackForwardClient {
        return WebViewBackForwardClient(webView)
    }

    private fun createTextSelectionClientImpl(webView: Contract.View): TextSelectionClientImpl {
        return TextSelectionClientImpl(webView)
    }

    private fun createWebDownloadListenerImpl(webView: Contract.View): WebViewDownloadListener {
        return WebViewDownloadListener(webView.context, webView, windowManager)
    }

    private fun createPictureViewerListener(window: WebWindow): PictureViewerListener {
        return PictureViewerListenerImpl(window, windowManager)
    }

    /**
     * Pushes the current stack counts into every WebWindow and its home toolbar: traceless windows
     * get the traceless count and all others get firstStackIndex. traverseWindowStack runs once
     * for each index from 0 up to windowCount, and the visitor returns false from both of its
     * callbacks.
     */
    fun onWindowStackCountChanged() {
        val stackManager = windowStackManager as WindowStackManager
        val windowCount = stackManager.windowCount
        val normalStackSize = stackManager.firstStackIndex
        val tracelessStackSize = stackManager.tracelessStackSize
        val action: WindowVisitor = object : WindowVisitor {
            override fun visit(window: AbsWindow?, isTraceless: Boolean): Boolean {
                if (window is WebWindow) {
                    window.setMultiWindowCount(if (isTraceless) tracelessStackSize else normalStackSize)
                    window.homeToolbar.setMultiWindowNum(if (isTraceless) tracelessStackSize else normalStackSize)
                }
                return false
            }

            override fun visitWindow(window: AbsWindow?): Boolean {
                return false
            }
        }
        for (i in 0 until windowCount) {
            (env as WindowEnvironment).windowManager.traverseWindowStack(i, action)
        }
    }

    /**
     * super.onCreate runs first because the env, window manager and stack manager used below come
     * from it. The controller registers as a stack listener here, so stack callbacks and recounts
     * start only after onCreate.
     */
    override fun onCreate(environment: Environment) {
        super.onCreate(environment)
        (windowStackManager as WindowStackManager).addListener(this)
        ChatIdHolder.getInstance().attach(environment)
        WebWindowHelper.getInstance().attach(environment)
        ServiceRegistry.register(PelveDorService::class.java, PelveDorServiceImpl(context, environment))
        // Only with search-web enabled does the back-forward cache get the environment and listen
        // to both stack and window changes. onThemeChanged and onDeepThinkChanged later read that
        // cache's contents.
        if (SearchWebInterceptor.isSearchWebEnabled()) {
            val historyWindowManager = WindowBackForwardCache.getInstance()
            historyWindowManager.environment = environment as WindowEnvironment
            val windowEnvironment = environment as WindowEnvironment
            (windowEnvironment.windowStackManager as WindowStackManager).addListener(historyWindowManager)
            windowEnvironment.windowManager.addWindowListener(historyWindowManager)
        }
        JsAnrThreadNotRespondingCallback.getInstance().init(windowManager, windowStackManager)
    }

    /**
     * Handles broadcast notifications by id in one if-else chain, so only the first matching
     * branch runs. Most branches act on the current web window or visit every window of every
     * stack. Window URL, switch, close and title changes also schedule a recovery save.
     */
    override fun onNotification(notificationId: Int, notification: Message) {
        if (notificationId == NotificationIds.THEME_CHANGED) {
            onThemeChanged()
        } else if (notificationId == NotificationIds.DEEP_THINK_CHANGED) {
            onDeepThinkChanged()
        } else if (notificationId == NotificationIds.TOOLBAR_FIX_STATUS_CHANGED) {
            onToolbarFixStatusChanged()
        } else if (NotificationIds.INCOGNITO_MODE_CHANGED == notificationId) {
            // The new mode is read back from IncognitoHelper rather than taken from the
            // notification, and every WebWindow in every stack is told through
            // onIncognitoModeChanged.
            val isEnabled = IncognitoHelper.getInstance().isIncognito()
            onIncognitoModeChanged(isEnabled)
        } else if (NotificationIds.PICTURE_VIEWER_CLOSE == notificationId) {
            // Must run on the main thread. The close is skipped when there is no current web
            // window or when its picture viewer is not open.
            DebugAssert.assertTrue(Looper.getMainLooper() == Looper.myLooper())
            val webWindow = currentWebWindow
            if (webWindow != null && webWindow.isPictureViewerOpened) {
                webWindow.closePictureViewer()
            }
        } else if (NotificationIds.WEB_PAGE_EVENT == notificationId || NotificationIds.WEB_PAGE_SETTING_EVENT == notificationId) {
            handleNotification(notificationId, notification.obj)
        } else if (NotificationIds.BLOCK_THIRD_PARTY_COOKIE_CHANGED == notificationId) {
            handleBlockThirdPartyCookieChanged()
        } else if (NotificationIds.ACCOUNT_LOGIN == notificationId) {
            // The login type defaults to NONE. A LoginType object is used as it is and a
            // third-party bean is mapped to a type; then handleAccountChanged pushes the account
            // state to page scripts.
            var loginType = AccountDefine.LoginType.NONE
            val obj = notification.obj
            if (obj is AccountDefine.LoginType) {
                loginType = obj
            } else if (obj is ThirdParyBean) {
                loginType = LoginTypeMapper.getLoginType(obj)
            }
            handleAccountChanged(true, loginType)
        } else if (NotificationIds.ACCOUNT_LOGOUT == notificationId) {
            handleAccountChanged(false, null)
        } else if (NotificationIds.SHOW_TOOLBAR == notificationId) {
            val webWindow = currentWebWindow
            // Toolbar and address bar are restored only when the current web window is not on its
            // home page.
            if (webWindow != null && !webWindow.isInHomePage) {
                webWindow.restoreToolbarState(true, true, true)
                webWindow.restoreAddressBar(true)
            }
        } else if (NotificationIds.WEB_WINDOWS_REFRESH == notificationId) {
            // Visits every window of every stack and refreshes each WebWindow through
            // notificationCallback.
            val count = ((env as WindowEnvironment).windowStackManager as WindowStackManager).windowCount
            val action = WindowVisitor { window -> notificationCallback(window) }
            for (i in 0 until count) {
                (env as WindowEnvironment).windowManager.traverseWindowStack(i, action)
            }
        } else if (NotificationIds.WEB_SETTINGS_CHANGED == notificationId) {
            val count = ((env as WindowEnvironment).windowStackManager as WindowStackManager).windowCount
            for (i in 0 until count) {
                // Only the root window of each stack refreshes its settings here; windows pushed
                // above a root are not visited.
                val window = (env as WindowEnvironment).windowManager.getRootWindowAt(i)
                if (window is WebWindow) {
                    window.refreshOnSettingChanged()
                }
            }
        } else if (NotificationIds.WINDOW_URL_CHANGED == notificationId || NotificationIds.WINDOW_SWITCHED == notificationId ||
            NotificationIds.WINDOW_CLOSED == notificationId || NotificationIds.WINDOW_TITLE_CHANGED == notificationId
        ) {
            // A recovery save is scheduled with no delay unless the filter rejects the current top
            // window. The save is given this controller as its provider, so every stack is
            // snapshotted, not only the one that changed.
            if (!RecoveryWindowFilter.shouldSkip(windowManager.currentStackTopWindow)) {
                RecoveryManager.getInstance().scheduleSave(0, this)
            }
            // For a URL change, the app-list stat task runs on a worker only when the CMS switch
            // is "1" and the URL is neither null nor the home URL ext:lp:home. With the switch
            // off, a log line is written instead.
            if (NotificationIds.WINDOW_URL_CHANGED == notificationId) {
                val url = notification.obj as String?
                if ("1" != CMSService.getInstance().getParamConfig("cms_aplt_stat_enable", "0")) {
                    ULog.i("AppManagerModelStatHelper", "skip checkStatAppList because it's disabled")
                } else if (url != null && url != "ext:lp:home") {
                    UcThreadManager.execute(1, AppListStatTask())
                }
            }
            if (NotificationIds.WINDOW_SWITCHED == notificationId) {
                doneSelectionIfNeed()
            }
        } else if (NotificationIds.HOME_PAGE_SHOWN == notificationId) {
            // Showing the home page also schedules a save, but only when the top window is a
            // WebWindow that is on its home page.
            if (windowManager.currentStackTopWindow is WebWindow &&
                (windowManager.currentStackTopWindow as WebWindow).isInHomePage
            ) {
                RecoveryManager.getInstance().scheduleSave(0, this)
            }
        } else if (NotificationIds.BANNER_VISIBILITY == notificationId) {
            val webWindow = currentWebWindow
            if (webWindow != null) {
                // A nonzero arg1 dismisses the window's own banner; zero instead hides the banner
                // layer of the window's layer container.
                if (notification.arg1 != 0) {
                    webWindow.bannerManager.dismissBanner()
                } else {
                    BannerLayerManager.getInstance().hide(webWindow.layerContainer)
                }
            }
        } else if (NotificationIds.WINDOW_STACK_COUNT_CHANGED == notificationId) {
            onWindowStackCountChanged()
        } else if (NotificationIds.SMART_TOOLS_CONFIG_CHANGED == notification.what || NotificationIds.SMART_TOOLS_CONFIG_UPDATED == notification.what) {
            SmartToolsSuggestCmsModel.getInstance().refresh()
        }
    }

    private fun doneSelectionIfNeed() {
        try {
            val currentStackTopWindow = windowManager.currentStackTopWindow
            if (currentStackTopWindow != null && currentStackTopWindow is WebWindow) {
                if (!currentStackTopWindow.isInHomePage &&
                    !TextUtils.isEmpty(currentStackTopWindow.selection)
                ) {
                    currentStackTopWindow.selection
                }
            }
        } catch (ex: Throwable) {
        }
    }

    /**
     * Returns true when FileChooser took the request without throwing. Any exception gives false,
     * which tells the caller the chooser was not shown.
     */
    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: WebChromeClient.FileChooserParams?): Boolean {
        return try {
            FileChooser.getInstance().showFileChooser(filePathCallback, fileChooserParams)
            true
        } catch (ignored: Exception) {
            false
        }
    }

    /**
     * Every activity result goes to FileChooser, so FileChooser alone decides by requestCode which
     * results belong to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        FileChooser.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The count is refreshed before the removed stack's root is destroyed, and only a WebWindow
     * root is destroyed here.
     */
    override fun onRemoveWindowStack(beginIndex: Int, window: AbsWindow) {
        onWindowStackCountChanged()
        if (window is WebWindow) {
            window.destroy()
        }
    }

    override fun onAddWindowStack(beginIndex: Int, window: AbsWindow) {
        onWindowStackCountChanged()
    }

    override fun onSwitchWindowStack(beginIndex: Int, window: AbsWindow) {
    }

    /**
     * Marks the app as in background and records the move to the front desk. It reports the top
     * window's URL, or the current web window's URL when the top has none. Only a WebWindow on top
     * gets presenter.onPause, and then the page-script event and the broadcast follow.
     */
    override fun onPause() {
        super.onPause()
        isForegroundState = false
        RuntimeSettings.sIsForeground = false
        RuntimeSettings.sWhetherToFrontDesk = true
        val currentStackTopWindow = windowManager.currentStackTopWindow
        var currenturl: String? = ""
        if (currentStackTopWindow != null) {
            currenturl = currentStackTopWindow.url
        }
        if (TextUtils.isEmpty(currenturl)) {
            val currentWebWindow = currentWebWindow
            if (currentWebWindow != null) {
                currenturl = currentWebWindow.url
            }
        }
        if (currentStackTopWindow is WebWindow) {
            currentStackTopWindow.presenter.onPause()
        }
        notifyPause(currenturl)
        notifyForegroundChange()
    }

    /**
     * Resume work runs only after a pause. isForegroundState starts as true, so the first onResume
     * sends no page-script event. The flags, the broadcast and the pending reloads run on every
     * call.
     */
    override fun onResume() {
        super.onResume()
        if (!isForegroundState) {
            val currentStackTopWindow = windowManager.currentStackTopWindow
            var currenturl: String? = ""
            if (currentStackTopWindow != null) {
                currenturl = currentStackTopWindow.url
            }
            if (TextUtils.isEmpty(currenturl)) {
                val currentWebWindow = currentWebWindow
                if (currentWebWindow != null) {
                    currenturl = currentWebWindow.url
                }
            }
            if (currentStackTopWindow is WebWindow) {
                currentStackTopWindow.presenter.onResume()
            }
            notifyResume(currenturl)
        }
        isForegroundState = true
        RuntimeSettings.sIsForeground = true
        notifyForegroundChange()
        WebViewReloadManager.getInstance().reloadPending()
    }

    override fun onStop() {
        super.onStop()
        // Recovery is written at once here, unlike the scheduled saves elsewhere, so the snapshot
        // is current when the activity stops.
        RecoveryManager.getInstance().saveNow()
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyWebView()
    }

    /**
     * Destroys only the root window of each stack; windows above the roots are not destroyed here.
     */
    private fun destroyWebView() {
        val windowCount = (windowStackManager as WindowStackManager).windowCount
        for (i in 0 until windowCount) {
            val window = windowManager.getRootWindowAt(i)
            if (window is WebWindow) {
                window.destroy()
            }
        }
    }

    /**
     * Routes app messages by id through one if-else chain. Query messages answer either through a
     * ValueCallback in obj or by writing a result into a map in obj. Most other branches act on
     * the top window, the current web window or every root window.
     */
    override fun onMessage(msg: Int, message: Message) {
        // Pre-creating pooled windows needs both a high-end device and the CMS switch, which
        // defaults to on.
        if (msg == MessageIds.PRE_CREATE_WEB_WINDOW) {
            if (SystemUtil.isHighEndDevice() && PelreTo.getBoolean(
                    "cms_pre_create_web_window_enable",
                    true
                )
            ) {
                initPreRender()
            }
        } else if (msg == MessageIds.LOAD_URL_BY_PARAM) {
            // The cast allows null, and handleLoadUrlByParam returns at once for null params.
            DebugAssert.assertTrue(message.obj is WebWindowParams)
            handleLoadUrlByParam(message.obj as WebWindowParams?)
        } else if (msg == MessageIds.LOAD_URL && message.obj is WebWindowParams) {
            handleLoadUrlByParam(message.obj as WebWindowParams)
        } else if (msg == MessageIds.LOAD_URL) {
            DebugAssert.assertTrue(message.obj is String)
            val url = message.obj as String?
            // A deep link (the camera's Flutter links among them) goes to its handler, as a tapped link does
            if (DeeplinkRegistrar.getInstance().isQkUrl(url) && DeeplinkRegistrar.getInstance().handleUrl(url)) {
                return
            }
            val params = WebWindowParams()
            params.channel = url
            handleLoadUrlByParam(params)
        } else if (msg == MessageIds.CREATE_MAIN_WINDOW) { // 创建主窗口
            createMainWindow()
        } else if (msg == MessageIds.SEARCH_WEB_WINDOW_ACTION) {
            val window = getSearchAndWebWindow()
            if (window is WebWindow) {
                window.performQuickAction()
            } else if (window is SearchWebWindow) {
                window.performQuickAction()
            }
        } else if (msg == MessageIds.CREATE_WEB_WINDOW_IN_NEW_STACK) { // 创建新WebWindow
            // A Boolean obj opens an empty foreground stack with that value as isAnimate. A Bundle
            // supplies url and isForeground, and isForeground is passed as isAdd, so false opens
            // the stack in background.
            val `object` = message.obj
            if (`object` is Boolean) {
                createWebWindowInNewStack(null, `object`, true, false, true)
            } else if (`object` is Bundle) {
                createWebWindowInNewStack(
                    `object`.getString("url"),
                    true, true, false, `object`.getBoolean("isForeground")
                )
            }
        } else if (msg == MessageIds.GO_BACKWARD) {
            // Back, forward and the two can-go queries all act on the top window of the current
            // stack, and NavigableWindow is checked before WebWindow.
            requestCurrentWindowGoBackward()
        } else if (msg == MessageIds.CAN_GO_BACKWARD) {
            (message.obj as ValueCallback<Boolean>).onReceiveValue(
                isCurrentWindowCanGoBackward
            )
        } else if (msg == MessageIds.GO_FORWARD) {
            requestCurrentWindowGoForward()
        } else if (msg == MessageIds.MSG_CHECK_RECORD_HISTORY) {
            (message.obj as ValueCallback<Boolean>).onReceiveValue(!IncognitoHelper.getInstance().isIncognito())
        } else if (msg == MessageIds.CAN_GO_FORWARD) {
            (message.obj as ValueCallback<Boolean>).onReceiveValue(
                isCurrentWindowCanGoForward
            )
        } else if (msg == MessageIds.RELOAD) {
            reloadCurrentWebWindow()
        } else if (msg == MessageIds.SHARE_CURRENT_URL) {
            shareCurrentUrl()
        } else if (msg == MessageIds.REFRESH_WEB_WINDOW) {
            val `object` = message.obj
            if (`object` is Int) {
                val window = getWebWindowByID(`object`)
                window?.refreshWindow()
            }
        } else if (msg == MessageIds.SET_WEBVIEW_MODE) {
            val window = currentWebWindow
            // arg1 picks the scroll mode: nonzero sends 101 and zero sends 102. Nothing happens
            // without a current web view.
            window?.webView?.setScrollMode(if (message.arg1 != 0) 101 else 102)
        } else if (msg == MessageIds.POP_WINDOW) {
            // obj must be a Bundle here, and enable_ani defaults to false when absent;
            // CLOSE_CURRENT_WINDOW below always animates.
            val isAnimate = (message.obj as Bundle).getBoolean("enable_ani")
            windowManager.popWindow(isAnimate)
        } else if (msg == MessageIds.CLOSE_CURRENT_WINDOW) {
            windowManager.popWindow(true)
        } else if (msg == MessageIds.SWITCH_INCOGNITO_MODE) {
            // Switches the global incognito state first and then marks the last stack with the
            // same flag, so only that stack changes mode.
            val traceless = message.obj as Boolean
            if (traceless) IncognitoHelper.getInstance().enable() else IncognitoHelper.getInstance().disable()
            val stackManager = windowStackManager as WindowStackManager
            stackManager.setWindowTraceless(stackManager.lastStackIndex, traceless)
        } else if (msg == MessageIds.PUSH_WINDOW) {
            val window = message.obj
            if (window is AbsWindow) {
                // A window without UI callbacks gets an adapter before it is pushed with
                // animation. A dialog layer is not pushed; it is attached to the current window
                // and shown.
                if (window.uiCallbacks == null) window.setWindowCallBacks(WindowCallbackAdapter(windowManager))
                windowManager.pushWindow(window, true)
            } else if (window is BaseDialogLayer) {
                window.setWindow(windowManager.currentWindow)
                window.show()
            }
        } else if (msg == MessageIds.POP_BIZ_WINDOW) {
            // When window_groups is present, those groups are popped instead of matching
            // target_url, and window_group_only stops the pop of the top window afterwards.
            val bundle = message.obj as Bundle
            val isAnimate = bundle.getBoolean("enable_ani")
            val targetUrl = bundle.getString("target_url")
            val needGroupOnly = bundle.getBoolean("window_group_only")
            val windowGroupTags = bundle.getStringArrayList("window_groups")
            popBizWindow(targetUrl, if (windowGroupTags != null) HashSet(windowGroupTags) else null, isAnimate, needGroupOnly)
        } else if (msg == MessageIds.POP_TARGET_BIZ_WINDOW) {
            val bundle = message.obj as Bundle
            val isAnimate = bundle.getBoolean("enable_ani")
            val targetUrl = bundle.getString("target_url")
            // url_match_rule defaults to "0", which popTargetBizWindow treats as an exact
            // case-insensitive match.
            val targetUrlRule = bundle.getString("url_match_rule", "0")
            popTargetBizWindow(targetUrl, isAnimate, targetUrlRule)
        } else if (msg == MessageIds.ENABLE_BIZ_WINDOW_SWIPE_BACK) {
            val bundle = message.obj as Bundle
            val enable = bundle.getBoolean("enable")
            val targetUrl = bundle.getString("targetUrl")
            enableBizWindowSwipeBack(enable, targetUrl)
        } else if (msg == MessageIds.TAKE_OVER_BACK_EVENT) {
            val bundle = message.obj as Bundle
            val windowId = bundle.getInt("windowId", 0)
            val postUrl = bundle.getString("callerUrl")
            takeOverBackEventOfCurrentBizWindow(windowId, postUrl)
        } else if (msg == MessageIds.SET_BIZ_STATUS_BAR_COLOR) {
            val bundle = message.obj as Bundle
            setBizWindowStatusBarColor(bundle.getInt("color"))
        } else if (msg == MessageIds.SET_STATUS_BAR_FOREGROUND_COLOR) {
            val bundle = message.obj as Bundle
            val color = bundle.getInt("color")
            val duration = bundle.getInt("animate_duration")
            // A positive animate_duration animates the status bar text color over that time; zero
            // or a missing key sets it at once. The address bar branch below follows the same
            // rule.
            if (duration > 0) {
                animateWindowStatusBarForegroundColor(color, duration)
            } else {
                setWindowStatusBarForegroundColor(color)
            }
        } else if (msg == MessageIds.SET_ADDRESS_BAR_FOREGROUND_COLOR) {
            val bundle = message.obj as Bundle
            val color = bundle.getInt("color")
            val duration = bundle.getInt("animate_duration")
            if (duration > 0) {
                animateWindowAddressBarForegroundColor(color, duration)
            } else {
                setWindowAddressBarForegroundColor(color)
            }
        } else if (msg == MessageIds.SET_BIZ_STATUS_BAR_MODE) {
            setBizWindowStatusBarMode(message.arg1)
        } else if (msg == MessageIds.SET_KEEP_SCREEN_ON) {
            // An arg1 of 1 keeps the screen on; any other value turns keep-screen-on off for the
            // top window.
            setCurWindowKeepScreenOn(message.arg1)
        } else if (msg == MessageIds.HIDE_SEARCH_AND_WEB_WINDOW) {
            // Hides or shows the nearest search or web window of the current stack by view
            // visibility only; the window stays in its stack.
            val aView: View? = getSearchAndWebWindow()
            if (aView != null && aView.visibility != View.GONE) {
                aView.visibility = View.GONE
            }
        } else if (msg == MessageIds.SHOW_WEB_WINDOW_BANNER) {
            // obj is a two-slot array. Slot 0 is used as banner params only if it has that type,
            // otherwise default params are built. Slot 1 is the click callback and may be null.
            val bundle = message.obj as Array<Any?>
            val toolParam = bundle[0]
            showWebWindowBanner(if (toolParam is BannerParams) toolParam else BannerParams(), bundle[1] as BannerCallback?)
        } else if (msg == MessageIds.SHOW_SEARCH_AND_WEB_WINDOW) {
            val aView: View? = getSearchAndWebWindow()
            if (aView != null && aView.visibility != View.VISIBLE) {
                aView.visibility = View.VISIBLE
            }
        } else if (msg == MessageIds.SET_REQUESTED_ORIENTATION) {
            // The orientation changes only when it differs from the activity's current one, but
            // the window display fix runs either way.
            requestedOrientation(message.arg1)
            WindowDisplayUtil.getInstance().fixWindowInCompassGame()
        } else if (msg == MessageIds.OPEN_URL_IN_BACKGROUND) { // 在非前台窗口打开选中的url
            DebugAssert.assertTrue(message.obj is WebWindowParams)
            val params = message.obj as WebWindowParams
            openUrlInBackgroundWindow(params.channel)
        } else if (msg == MessageIds.GO_HOME) {
            val `object` = message.obj
            // Only a Boolean true animates the return home; any other obj, including null, goes
            // home without animation.
            val manager = `object` is Boolean && `object`
            goHome(manager)
        } else if (MessageIds.TOOLBAR_DRAG_VISIBILITY == msg) {
            DebugAssert.assertNotNull(message.obj)
            DebugAssert.assertTrue(message.obj is Boolean)
            // Applies to the root window of every stack, so windows pushed above a root keep their
            // toolbar drag as it is.
            val isShowToolbarDrag = message.obj as Boolean
            val count = (windowStackManager as WindowStackManager).windowCount
            for (i in 0 until count) {
                val rootWindow = windowManager.getRootWindowAt(i)
                if (rootWindow != null && rootWindow is WebWindow) {
                    if (isShowToolbarDrag) {
                        rootWindow.showToolbarDrag()
                    } else {
                        rootWindow.hideToolbarDrag()
                    }
                }
            }
        } else if (MessageIds.TOOLBAR_ICON_VISIBILITY == msg) {
            DebugAssert.assertTrue(message.obj is Boolean)
            val size = (windowStackManager as WindowStackManager).windowCount
            for (i in 0 until size) {
                val webWindow = windowManager.getRootWindowAt(i)
                if (webWindow is WebWindow) {
                    webWindow.setToolbarIconVisible(message.obj as Boolean)
                }
            }
        } else if (MessageIds.PAGE_ACTION == msg) {
            // The page action runs only when the current web window is on a real page, never on
            // its home page.
            if (currentWebWindow != null && !currentWebWindow!!.isInHomePage) {
                currentWebWindow!!.presenter.performPageAction()
            }
        } else if (MessageIds.PAGE_ACTION == msg) {
            if (currentWebWindow != null && !currentWebWindow!!.isInHomePage) {
                currentWebWindow!!.presenter.performPageAction()
            }
        } else if (MessageIds.IS_IN_HOME_PAGE == msg) {
            // Both home-page queries answer false when the top window is not a WebWindow, so
            // IS_NOT_IN_HOME_PAGE is not always the opposite of IS_IN_HOME_PAGE.
            val callback = message.obj as ValueCallback<Boolean>
            if (windowManager.currentStackTopWindow != null && windowManager.currentStackTopWindow is WebWindow) {
                callback.onReceiveValue((windowManager.currentStackTopWindow as WebWindow).isInHomePage)
            } else {
                callback.onReceiveValue(false)
            }
        } else if (MessageIds.IS_NOT_IN_HOME_PAGE == msg) {
            val callback = message.obj as ValueCallback<Boolean>
            if (windowManager.currentStackTopWindow != null && windowManager.currentStackTopWindow is WebWindow) {
                callback.onReceiveValue(!(windowManager.currentStackTopWindow as WebWindow).isInHomePage)
            } else {
                callback.onReceiveValue(false)
            }
        } else if (MessageIds.REQUEST_CURRENT_PAGE_INFO == msg) {
            val currentStackTopWindow = windowManager.currentStackTopWindow
            if (currentStackTopWindow is WebWindow) {
                // The title and URL of a WebWindow on top are posted back as HANDLE_PAGE_INFO;
                // when another kind of window is on top, no reply is sent.
                val url = currentStackTopWindow.url
                val info = currentStackTopWindow.title
                val args = Bundle()
                args.putString("TITLE", info)
                args.putString("URL", url)
                EventDispatcher.getInstance().postMessage(MessageIds.HANDLE_PAGE_INFO, 0, 0, args)
            }
        } else if (MessageIds.PRELOAD_WEB_PAGE == msg) {
            // The preload messages pass their obj map unchanged to the shared preload manager,
            // together with the window manager.
            preloadManager.preloadPage(windowManager, message.obj as Map<String, Any>?)
        } else if (MessageIds.SHOW_PRELOADED_PAGE == msg) {
            preloadManager.activatePreloadPage(windowManager, message.obj as Map<String, Any>?)
        } else if (MessageIds.REMOVE_PRELOADED_PAGE == msg) {
            preloadManager.dismissPreloadWindow(windowManager, message.obj as Map<String, Any>?)
        } else if (MessageIds.SHOW_HIDDEN_PAGE == msg) {
            val manager = hideManager
            // A hidden page is shown only when the hide feature is enabled and obj is the page's
            // id string. Hiding and removal are passed the whole message.
            if (HidePageConfig.isEnabled()) {
                val preloadPageId = message.obj
                if (preloadPageId is String) {
                    manager.showHiddenPage(preloadPageId)
                }
            }
        } else if (MessageIds.HIDE_PAGE == msg) {
            hideManager.hidePage(message)
        } else if (MessageIds.REMOVE_HIDDEN_PAGE == msg) {
            hideManager.removeHiddenPage(message)
        } else if (MessageIds.GET_PRELOAD_STATE == msg) {
            // The caller gets its answer in place: the map it sent as obj carries preloadId in and
            // receives result out.
            val result = message.obj as MutableMap<Any?, Any?>
            val preloadPageId = result["preloadId"] as String?
            result["result"] = preloadManager.getPreloadState(preloadPageId)
        } else if (MessageIds.IS_PAGE_PRELOADED == msg) {
            val result = message.obj as MutableMap<Any?, Any?>
            val preloadPageId = result["preloadId"] as String?
            result["result"] = if (preloadManager.getPreloadState(preloadPageId) > 0) 1 else 0
        } else if (MessageIds.MSG_WEB_TURBO_GET_PRELOAD_DATA == msg) {
            val result = message.obj as MutableMap<Any?, Any?>
            result["result"] = preloadManager.getPreloadData(result["preloadId"] as String?)
        } else if (MessageIds.JS_API_RESULT == msg) {
            val obj = message.obj
            if (obj != null) {
                if (obj is JSApiParams) {
                    // API params and API results share this id and are told apart by type;
                    // anything else is ignored.
                    JSApiManager.getInstance().handleParams(obj)
                } else if (obj is JSApiResult) {
                    JSApiManager.getInstance().handleResult(obj)
                }
            }
        } else if (MessageIds.GET_WEB_WINDOW_BY_ID == msg) {
            // The lookups by id, by page URL and for the current window all reply through the
            // callback in obj, with null when nothing matches.
            if (message.obj is ValueCallback<*>) {
                val window = getWebWindowByID(message.arg1)
                (message.obj as ValueCallback<WebWindow?>).onReceiveValue(window)
            }
        } else if (MessageIds.GET_WEB_WINDOW_BY_URL == msg) {
            val obj = message.obj
            if (obj is Array<*>) {
                if (obj[0] is String && obj[1] is ValueCallback<*>) {
                    // Expects an array holding the URL and the callback. The lookup compares each
                    // window's current URL exactly.
                    val window = getWebWindowByPageUrl(obj[0] as String)
                    (obj[1] as ValueCallback<WebWindow?>).onReceiveValue(window)
                }
            }
        } else if (MessageIds.GET_CURRENT_WEB_WINDOW == msg) {
            if (message.obj is ValueCallback<*>) {
                (message.obj as ValueCallback<WebWindow?>).onReceiveValue(this.currentWebWindow)
            }
        } else if (MessageIds.CREATE_CALLER_WEB_WINDOW == msg) {
            val configMap: HashMap<String, String> = HashMap()
            configMap["BACK_BTN_STYLE"] = "0"
            configMap["TOOLBAR_STYLE"] = "1"
            configMap["qk_enable_gesture"] = "false" // 取消左滑右滑
            configMap["LK_CAN_CLOSE_WINDOW_BY_BACK"] = "1" // 最后一页 返回关闭
            configMap["W_ENTER_ANI"] = "0" // 进入动画，0-不执行
            configMap["W_EXIT_ANI"] = "0" // 关闭动画，0-不执行
            // A caller window is built as type 1 with the config above, not single-top. Its web
            // view is prepared and its caller type set to 1 before the callback receives it, and
            // it is not shown here.
            val webWindow = createWebWindow(1, true, false, configMap)
            webWindow.prepareWebView(true, true, null)
            webWindow.setCallerType(1)
            if (message.obj is ValueCallback<*>) {
                (message.obj as ValueCallback<WebWindow>).onReceiveValue(webWindow)
            }
        } else if (MessageIds.WINDOW_STATE_CHANGED == msg) {
            val obj = message.obj
            // Only a false state restores the current web window; true, a non-Boolean value or no
            // current window does nothing.
            if (obj is Boolean && !obj && currentWebWindow != null) {
                currentWebWindow!!.restoreWindowState()
            }
        } else if (MessageIds.FIRST_ENTER_TIP == msg) { // 首次进入提示
            val show = message.obj as Boolean
            // The tip goes to the root of the last stack, and nothing happens when there is no
            // stack (index -1). tip_scene picks the mode: "string" shows the configured text,
            // "normal" shows the plain tip, and any other value shows nothing.
            val i = (windowStackManager as WindowStackManager).lastStackIndex
            if (i != -1) {
                val window = windowManager.getRootWindowAt(i)
                if (window != null && window is WebWindow) {
                    if (show) {
                        if ("string" == FirstEnterTipConfig.getConfig()?.tip_scene) {
                            window.showFirstEnterTip(2, FirstEnterTipConfig.getConfig()?.tip_str)
                        } else if ("normal" == FirstEnterTipConfig.getConfig()?.tip_scene) {
                            window.showFirstEnterTip(1, null)
                        }
                    } else {
                        window.dismissFirstEnterTip(3)
                    }
                }
            }
        } else if (MessageIds.CREATE_BIZ_WEB_WINDOW == msg) {
            val obj = message.obj
            if (obj is Array<*>) {
                // obj is an array of the config map and a callback. The window is created as type
                // 1 and handed over without being shown.
                val hashMap = obj[0] as Map<String, String>?
                (obj[1] as ValueCallback<WebWindow>).onReceiveValue(createWebWindow(1, true, false, hashMap))
            }
        } else if (MessageIds.INIT_WEB_CORE == msg) {
            onInitWebCore()
        } else if (MessageIds.SHOW_AUTO_EXPAND_DIALOG == msg) {
            onShowDialog()
        } else if (MessageIds.HOME_PAGE_CREATED == msg) {
            val obj = message.obj
            if (obj is Map<*, *>) {
                // The caller type is reset to 0 only when the map's flag is the boxed TRUE and the
                // current web window is a none-page.
                if (java.lang.Boolean.TRUE === obj["createWebWindowHomePage"] && isNonePage()) {
                    currentWebWindow!!.setCallerType(0)
                }
            }
        } else if (MessageIds.UPDATE_NOVEL_INFO == msg) {
            // The novel stat params go to the current web window's presenter after the top is
            // checked to be a WebWindow. Recovery is scheduled only if that top window supports
            // it.
            val window = windowManager.currentStackTopWindow
            if (window is WebWindow) {
                val presenter = currentWebWindow!!.presenter
                if (presenter != null) {
                    val obj = message.obj
                    if (obj is Bundle) {
                        presenter.putStatParam("novelCatalogUrl", obj.getString("catalogUrl"))
                        presenter.putStatParam("novelType", obj.getString("novelType"))
                        if (window.supportRecovery()) {
                            RecoveryManager.getInstance().scheduleSave(0, this)
                        }
                    }
                }
            }
        } else if (MessageIds.SAVE_RECOVERY == msg) {
            RecoveryManager.getInstance().scheduleSave(0, this)
        } else if (MessageIds.GET_TOP_WINDOW == msg) {
            if (message.obj is ValueCallback<*>) {
                (message.obj as ValueCallback<AbsWindow?>).onReceiveValue(
                    windowManager.currentStackTopWindow
                )
            }
        } else if (MessageIds.ATTACH_LOADING_VIEW == msg) {
            // An export's loading view, laid over the top window as BaseExportHandler$1 lays it.
            if (message.obj is View) {
                // MATCH_PARENT in both directions (-1) makes the view cover the whole layer
                // container. Nothing happens when there is no top window or container.
                windowManager.currentStackTopWindow?.layerContainer?.addView(message.obj as View, android.widget.FrameLayout.LayoutParams(-1, -1))
            }
        } else if (MessageIds.FRAUD_SITE_VISIT == msg) {
            val obj = message.obj
            // Expects exactly two slots, the visited URL and its scan info; any other shape is
            // ignored. The event records device, network, time and page fields, and any exception
            // while building or sending it is swallowed.
            if (obj is Array<*>) { // detect fraud site visit
                if (obj.size == 2) {
                    val url = obj[0] as String?
                    val urlScanInfo = obj[1] as UrlScanInfo
                    val title = if (currentWebWindow != null) currentWebWindow!!.title else ""
                    val businessId = urlScanInfo.businessId
                    val commandType = urlScanInfo.commandType
                    val scanLevel = UrlSecurityConfig.SCAN_LEVEL
                    try {
                        val stats: HashMap<String, String?> = HashMap()
                        stats["imei"] = ScreenUtil.getImei()
                        stats["mac"] = ""
                        stats["ip"] = ScreenUtil.getIp()
                        // Only Wi-Fi is reported as wifi; every other network type, including
                        // none, is reported as mobile.
                        stats["access"] = if (Network.getNetworkType(AppContext.getContext()) == NetworkUtil.TYPE_WIFI) "wifi" else "mobile" //wifi or mobile
                        stats["ap"] = Network.getAccessPointName()
                        val sTimestamp = System.currentTimeMillis()
                        // The visit time is taken from the current clock and formatted as
                        // year-month-day hours:minutes:seconds.
                        stats["at"] = DateFormatCache.getFormat("yyyy-MM-dd HH:mm:ss").format(Date(sTimestamp))
                        stats["tit"] = title
                        stats["ourl"] = url
                        stats["os"] = "android"
                        stats["utdid"] = UtdidProvider.getUtdid()
                        stats["business_id"] = businessId
                        stats["command_type"] = commandType.toString()
                        stats["ev_ct"] = "safe_alert"
                        StatAgent.onCustomEvent(
                            "Page_external_web",
                            19999,
                            "fraud_site_visit",
                            null, null, null, stats
                        )
                    } catch (ignore: Exception) {
                    }
                }
            }
        } else if (MessageIds.ENTER_READING_MODE == msg) {
            if (currentWebWindow != null && !currentWebWindow!!.isInHomePage) {
                currentWebWindow!!.enterReadingMode()
            }
        } else if (MessageIds.PAGE_ACTION_FROM_SHORTCUT == msg) {
            if (currentWebWindow != null && !currentWebWindow!!.isInHomePage) {
                // The shortcut path records a read-mode stat first and then runs the same page
                // action as PAGE_ACTION.
                ReadModeStat.record(39)
                currentWebWindow!!.presenter.performPageAction()
            }
        } else if (MessageIds.SCROLL_TO_TOP == msg) {
            // Scroll to top is delegated to the presenter of a WebWindow or a search web window on
            // top; other kinds of window ignore it.
            if (windowManager != null && windowManager.currentStackTopWindow != null) {
                if (windowManager.currentStackTopWindow is WebWindow) {
                    (windowManager.currentStackTopWindow as WebWindow).presenter.scrollToTop()
                } else if (windowManager.currentStackTopWindow is BaseSearchWebWindow) {
                    (windowManager.currentStackTopWindow as BaseSearchWebWindow).presenter.scrollToTop()
                }
            }
        } else if (MessageIds.JS_CLOSE_WEB_PAGE == msg) {
            handleJsCloseWebPage(message.obj as JSApiParams?)
        } else if (MessageIds.GET_WEB_WINDOW_BY_WEBVIEW_ID == msg) {
            if (message.obj is ValueCallback<*>) {
                // arg1 carries the web view id as a number and is turned into text, because web
                // view ids are compared as strings.
                val window = getWebWindowByWebViewId(message.arg1.toString())
                (message.obj as ValueCallback<WebWindow?>).onReceiveValue(window)
            }
        } else if (MessageIds.GO_BACK_TARGET_PAGE == msg) {
            val `object` = message.obj
            // From a param container, the JSON args and the result callback are read from fixed
            // slots; a bare JSONObject is handled with no callback.
            if (`object` is JsParamContainer) {
                val jsonPara = `object`.get(100) as JSONObject
                val jsApiResultCallback = `object`.get(16)
                goBackTargetPage(jsonPara, jsApiResultCallback as ValueCallback<Int>?)
            } else if (`object` is JSONObject) {
                goBackTargetPage(`object`, null)
            }
        } else if (MessageIds.SET_LANDSCAPE_FULLSCREEN == msg) {
            if (message.obj is JsCallback) {
                val result: JSApiResult
                // Only a biz window (type 1 with window params) accepts the change, and its config
                // is rewritten only when arg2 asks for the other state. Example: a window not in
                // landscape with arg2 1 gets LANDSCAPE_FULLSCREEN "1" and its config is reapplied;
                // a window already in landscape with arg2 1 is unchanged but still answers OK.
                if (windowManager != null && getWebWindowByID(message.arg1) != null) {
                    val presenter = getWebWindowByID(message.arg1)!!.presenter
                    if (presenter != null && presenter.windowType == 1 && presenter.windowParams != null) {
                        val isLandscapeFullscreen = VelreRiaParams.isLandscapeFullscreen(presenter.windowParams)
                        if (!isLandscapeFullscreen && message.arg2 == 1 || isLandscapeFullscreen && message.arg2 == 0) {
                            var configMap: MutableMap<String, String>? = presenter.windowParams
                            if (configMap == null) {
                                configMap = HashMap()
                            }
                            configMap["LANDSCAPE_FULLSCREEN"] = message.arg2.toString()
                            (presenter as WebWindowPresenter).applyWindowConfig(presenter.windowType, configMap)
                        }
                        result = JSApiResult(JSApiResult.JsResultStatus.OK, "")
                    } else {
                        result = JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window was not biz mode.")
                    }
                } else {
                    result = JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window not found.")
                }
                (message.obj as JsCallback).onResult(result)
            }
        } else if (msg == MessageIds.SET_SCREEN_STYLE) {
            setWebWindowScreenStyle(message)
        } else if (msg == MessageIds.CLOSE_WEB_FLOAT_PANEL) {
            onCloseWebFloatPanel()
        } else if (msg == MessageIds.CREATE_APP) {
            onCreateApp(message)
        } else if (msg == MessageIds.DETACH_APP) {
            onDetachApp(message)
        } else if (msg == MessageIds.GET_WINDOW_BY_ID) {
            getWindowByID(message)
        } else if (msg == MessageIds.UPDATE_CRASH_RECOVERY_URL) {
            updateCrashRecoveryUrl(message)
        } else if (msg == MessageIds.UPDATE_SNIFF_FLOAT_BALL) {
            onUpdateSniffFloatBall()
        } else if (msg == MessageIds.ADD_BIZ_FIELD) {
            onAddBizField(message)
        } else if (msg == MessageIds.TRANSCODE_FINISHED) {
            onTranscodeFinished(message)
        } else if (msg == MessageIds.UPDATE_DELEGATE_WINDOW_INFO) {
            updateDelegateWindowInfo(message)
        } else if (msg == MessageIds.SAP_LOAD_NEW_URL) {
            onSAPLoadNewUrl(message)
        } else if (msg == MessageIds.UPDATE_MISSILE_POLICY) {
            updateWebWindowMissilePolicy(message)
        } else if (MessageIds.SGI_TAKE_OVER_SHARE == msg || MessageIds.SGI_TAKE_OVER_MENU == msg) {
            takeOverEventOfOblaBexWin(message, msg)
        } else if (MessageIds.DISMISS_URL_SCAN_DIALOG == msg) {
            tryDismissUrlScanSecurityDialog()
        } else if (MessageIds.REFRESH_PAGE_STYLE == msg) {
            val webWindow = currentWebWindow
            if (webWindow != null) {
                webWindow.refreshPageStyle()
            }
        }
    }

    /**
     * Swipe-back changes only for a window pushed above the stack's root. An empty url applies the
     * change to the top window unconditionally; otherwise the top must pass the one-argument URL
     * match.
     */
    private fun enableBizWindowSwipeBack(enable: Boolean, url: String?) {
        val currentStackTopWindow = windowManager.currentStackTopWindow
        if (currentStackTopWindow != null && windowManager.currentRootWindow !== currentStackTopWindow) {
            if (TextUtils.isEmpty(url)) {
                currentStackTopWindow.setEnableSwipeGesture(enable)
            } else {
                if (isCurrentWindowUrlMatch(url)) {
                    currentStackTopWindow.setEnableSwipeGesture(enable)
                }
            }
        }
    }

    /**
     * With the native planet detail switch on, a second pop within 200 ms while a planet feed
     * window is on top is dropped, and each call refreshes lastTime, which popTargetBizWindow
     * shares. Example: pops at 0 ms and 150 ms drop the second, and a third at 400 ms passes. The
     * root is never popped: given groups are popped, else the top is popped when url is empty or
     * matches.
     */
    private fun popBizWindow(url: String?, windowGroups: HashSet<String>?, isAnimate: Boolean, groupOnly: Boolean) {
        val currentTimeMillis = System.currentTimeMillis()
        if (PelreTo.getInt("qk_planet_detail_native", 0) == 1) {
            if (currentTimeMillis - lastTime < 200L && windowManager.currentStackTopWindow is PlanetFeedWindow) {
                lastTime = currentTimeMillis
                return
            }
            lastTime = currentTimeMillis
        }
        if (windowManager.currentRootWindow !== windowManager.currentStackTopWindow) {
            if (windowGroups != null && !windowGroups.isEmpty()) {
                popWindowGroupInner(windowGroups, isAnimate, groupOnly)
            } else if (TextUtils.isEmpty(url)) {
                windowManager.popTopWindow(isAnimate)
            } else if (isCurrentWindowUrlMatch(url)) {
                windowManager.popTopWindow(isAnimate)
            }
        }
    }

    /**
     * Uses the same 200 ms debounce and root guard as popBizWindow. A top window that matches the
     * rule is popped. Otherwise the stack is walked downward to the first window that matches the
     * rule, and that window is hidden unless it is the stack's root.
     */
    private fun popTargetBizWindow(url: String?, isAnimate: Boolean, matchRule: String?) {
        val currentTimeMillis = System.currentTimeMillis()
        if (PelreTo.getInt("qk_planet_detail_native", 0) == 1) {
            if (currentTimeMillis - lastTime < 200L && windowManager.currentStackTopWindow is PlanetFeedWindow) {
                lastTime = currentTimeMillis
                return
            }
            lastTime = currentTimeMillis
        }
        if (windowManager.currentRootWindow !== windowManager.currentStackTopWindow) {
            if (isCurrentWindowUrlMatch(url, matchRule)) {
                windowManager.popTopWindow(isAnimate)
            } else {
                val windowManager = windowManager
                var targetWindow: AbsWindow? = null
                if (windowManager != null) {
                    var window = windowManager.currentStackTopWindow
                    while (true) {
                        // The window's URL is its original URL for WebWindow and
                        // OriginalUrlWindow, so a page that has navigated since it opened still
                        // matches by where it started.
                        var windowUrl: String? = if (window != null) window.url else ""
                        if (window is WebWindow) {
                            windowUrl = window.originalUrl
                        } else if (window is OriginalUrlWindow) {
                            windowUrl = window.originalUrl
                        }
                        // Rule "0" compares case-insensitively, rule "1" compares normalized URLs,
                        // and rule "2" accepts either URL being a prefix of the other. Example
                        // with rule "2": a target of a.com/x?y=1 matches a window at a.com/x. An
                        // unknown rule matches nothing.
                        val exactMatch = TextUtils.equals(matchRule, "0") && url != null && url.equals(windowUrl, ignoreCase = true)
                        val normalizedMatch = TextUtils.equals(matchRule, "1") && url != null &&
                                TextUtils.equals(URLUtil.normalizeUrl(url), URLUtil.normalizeUrl(windowUrl))
                        val prefixMatch = TextUtils.equals(matchRule, "2") && url != null && windowUrl != null &&
                                (url.startsWith(windowUrl) || windowUrl.startsWith(url))
                        if (window != null && (exactMatch || prefixMatch || normalizedMatch)) {
                            targetWindow = window
                            break
                        }
                        // The walk ends at the bottom of the stack, when
                        // getPreviousWindowInCurrentStack gives null.
                        if (window == null) {
                            break
                        }
                        window = windowManager.getPreviousWindowInCurrentStack(window)
                    }
                }
                if (targetWindow !== this.windowManager.currentRootWindow) {
                    this.windowManager.hideWindow(targetWindow, true)
                }
            }
        }
    }

    /**
     * Each named group is popped in the set's iteration order, which HashSet does not fix. The top
     * window is then popped too unless groupOnly is set.
     */
    private fun popWindowGroupInner(windowGroups: HashSet<String>, isAnimate: Boolean, groupOnly: Boolean) {
        for (group in windowGroups) {
            windowManager.popWindowGroup(group)
        }
        if (!groupOnly) {
            windowManager.popTopWindow(isAnimate)
        }
    }

    /**
     * Matches only a WebWindow on top, by its original URL, under the same three rules as
     * popTargetBizWindow; any other top window or rule gives false.
     */
    private fun isCurrentWindowUrlMatch(url: String?, matchRule: String?): Boolean {
        val window = windowManager.currentStackTopWindow
        if (window is WebWindow) {
            val originalUrl = window.originalUrl
            if (TextUtils.equals(matchRule, "0") && url != null && url.equals(originalUrl, ignoreCase = true)
                || TextUtils.equals(matchRule, "1") && url != null && TextUtils.equals(URLUtil.normalizeUrl(url), URLUtil.normalizeUrl(originalUrl))
                || TextUtils.equals(matchRule, "2") && url != null && originalUrl != null
                && (url.startsWith(originalUrl) || originalUrl.startsWith(url))
            ) {
                return true
            }
        }
        return false
    }

    /**
     * A looser match: the URLs are equal ignoring case, or the target contains a fixed query
     * marker and starts with the window's original URL, so extra query parameters are tolerated.
     */
    private fun isCurrentWindowUrlMatch(url: String?): Boolean {
        val window = windowManager.currentStackTopWindow
        if (window is WebWindow) {
            val originalUrl = window.originalUrl
            if (url != null && url.equals(originalUrl, ignoreCase = true)
                || url != null && originalUrl != null && url.contains("uc_param_str") && url.startsWith(originalUrl)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Only positive ids are searched, so 0 or a negative arg1 replies null. When obj is not a
     * callback, no reply is sent at all.
     */
    fun getWindowByID(message: Message) {
        val windowId = message.arg1
        val result = message.obj
        val callback = if (result is ValueCallback<*>) result as ValueCallback<AbsWindow?> else null
        var window: AbsWindow? = null
        if (windowId > 0) {
            window = getWindowByID(windowId)
        }
        callback?.onReceiveValue(window)
    }

    /**
     * -1 stands for the current stack's top window. Any other id is searched stack by stack, from
     * each top downward, and the first window with that id is returned, or null.
     */
    private fun getWindowByID(windowId: Int): AbsWindow? {
        if (windowId == -1) {
            return windowManager.currentStackTopWindow
        }
        var stackIndex = 0
        while (stackIndex < windowManager.windowStackCount) {
            var window = windowManager.getStackTopWindowAt(stackIndex)
            while (window != null) {
                if (window.getID() == windowId) {
                    return window
                }
                window = windowManager.getPreviousWindowInStack(stackIndex, window)
            }
            stackIndex++
        }
        return null
    }

    /**
     * Like getWindowByID, but only WebWindow matches count, and -1 gives the current web window
     * instead of the top window. A stack's walk ends when getPreviousWindowInStack gives null, and
     * the search moves on to the next stack.
     */
    fun getWebWindowByID(windowId: Int): WebWindow? {
        if (windowId == -1) {
            return currentWebWindow
        }
        var stackIndex = 0
        while (stackIndex < windowManager.windowStackCount) {
            var window = windowManager.getStackTopWindowAt(stackIndex)
            while (true) {
                if (window is WebWindow && window.getID() == windowId) {
                    return window
                }
                if (window == null) {
                    stackIndex++
                    break
                }
                window = windowManager.getPreviousWindowInStack(stackIndex, window)
            }
        }
        return null
    }

    /**
     * An empty URL gives null at once. Matching uses each window's current URL, exactly and
     * case-sensitively, and the first hit in stack order wins.
     */
    fun getWebWindowByPageUrl(url: String?): WebWindow? {
        if (TextUtils.isEmpty(url)) {
            return null
        }
        var stackIndex = 0
        while (stackIndex < windowManager.windowStackCount) {
            var window = windowManager.getStackTopWindowAt(stackIndex)
            while (true) {
                if (window is WebWindow && TextUtils.equals(url, window.url)) {
                    return window
                }
                if (window == null) {
                    stackIndex++
                    break
                }
                window = windowManager.getPreviousWindowInStack(stackIndex, window)
            }
        }
        return null
    }

    /**
     * The web view id is compared as text, so callers that hold a number convert it first, as
     * GET_WEB_WINDOW_BY_WEBVIEW_ID does.
     */
    fun getWebWindowByWebViewId(webViewId: String): WebWindow? {
        var stackIndex = 0
        while (stackIndex < windowManager.windowStackCount) {
            var window = windowManager.getStackTopWindowAt(stackIndex)
            while (true) {
                if (window is WebWindow && webViewId == window.webViewId.toString()) {
                    return window
                }
                if (window == null) {
                    stackIndex++
                    break
                }
                window = windowManager.getPreviousWindowInStack(stackIndex, window)
            }
        }
        return null
    }

    /**
     * Builds one entry per stack in the stack manager's order. The entry comes from the top window
     * if it supports recovery and has a URL, else from a custom recovery URL the page set, else
     * from the stack's root WebWindow. Stacks whose URL is empty, the home URL or a biz-string URL
     * are left out, and the current stack index is saved with the entries.
     */
    override fun getRecoveryInfo(): RecoveryInfo {
        val info = RecoveryInfo()
        info.datas = ArrayList()
        val list = (windowStackManager as WindowStackManager).stackInfoList
        for (i in list.indices) {
            val stackInfo = list[i]
            val stackId = stackInfo.stackId
            val window = windowManager.getStackTopWindowAt(stackId)
            var url: String?
            var title: String?
            if (window.supportRecovery() && !TextUtils.isEmpty(window.url)) {
                url = window.url
                title = window.title
                // A top window that still shows the home URL may have deferred its real load. When
                // its load params carry delayLoadUrl, the url and title kept in extraInfo are
                // saved instead, so recovery reopens the intended page.
                if ((TextUtils.isEmpty(url) || "ext:lp:home" == url) && window is WebWindow) {
                    val urlLoadParam = window.urlLoadParam
                    if (urlLoadParam != null && urlLoadParam.extraInfo != null && urlLoadParam.extraInfo.containsKey("delayLoadUrl")) {
                        url = urlLoadParam.extraInfo["url"] as String?
                        title = urlLoadParam.extraInfo["title"] as String?
                    }
                }
            } else if (!window.supportRecovery() && window is WebWindow && !TextUtils.isEmpty(window.customRecoveryUrl)) {
                // The custom URL counts only for windows that do not support recovery themselves;
                // updateRecoveryUrlCallback sets it.
                url = window.customRecoveryUrl
                title = window.customRecoveryTitle
            } else {
                val rootWindow = windowManager.getRootWindowAt(stackId)
                if (rootWindow is WebWindow) {
                    url = rootWindow.url
                    title = rootWindow.title
                } else {
                    url = ""
                    title = ""
                }
            }
            // Example: stacks showing a page, ext:lp:home and another page give two entries. Each
            // entry keeps its stack's traceless flag, and each URL passes through toRecoveryUrl
            // before it is saved.
            if (!TextUtils.isEmpty(url) && "ext:lp:home" != url && !VelreRiaParams.hasBizStr(url)) {
                val recoveryUrl = WrappedUrlHelper.toRecoveryUrl(url)
                val data = RecoveryData()
                data.url = recoveryUrl
                data.title = title
                data.setTraceless(stackInfo.isTraceless)
                info.datas.add(data)
            }
        }
        info.stackIndex = windowManager.currentWindowStackIndex
        info.toString()
        return info
    }

    private fun onUpdateSniffFloatBall() {
        val action = WindowVisitor { window -> sniffFloatBallCallback(window) }
        val count = ((env as WindowEnvironment).windowStackManager as WindowStackManager).windowCount
        for (i in 0 until count) {
            (env as WindowEnvironment).windowManager.traverseWindowStack(i, action)
        }
    }

    /**
     * A missing window_id reads as 0, and an empty pageUrl stops the request. Otherwise the URL
     * replaces the page in the window that was found.
     */
    private fun onSAPLoadNewUrl(message: Message) {
        if (message.obj !is JSONObject) return
        val data = message.obj as JSONObject
        val pageUrl = data.optString("pageUrl")
        val windowID = data.optInt("window_id", 0)
        if (TextUtils.isEmpty(pageUrl)) return
        val window = getWebWindowByID(windowID) ?: return
        window.replaceUrl(pageUrl)
    }

    /**
     * Needs a JSON obj and a web window whose id is in arg1. The data goes to the transcode
     * tracer, and a pageUrl with bizType custom is also recorded for the video stat.
     */
    private fun onAddBizField(message: Message) {
        val jsonObject2 = message.obj as? JSONObject ?: return
        val webWindowID = message.arg1
        val window = getWebWindowByID(webWindowID) ?: return
        val bizType = jsonObject2.optString("bizType", "")
        WebEventTracer.onTranscodeData(window, jsonObject2, bizType)
        // track stat log
        val pageUrl = jsonObject2.optString("pageUrl", "")
        if (!TextUtils.isEmpty(pageUrl)) {
            if ("custom" == bizType) {
                TelvoVanStat.recordPageUrl(pageUrl)
            }
        }
    }

    private fun onTranscodeFinished(message: Message) {
        val jsonObject2 = message.obj as? JSONObject ?: return
        val webWindowID = message.arg1
        val window = getWebWindowByID(webWindowID) ?: return
        WebEventTracer.onTranscodeFinished(window, jsonObject2)
    }

    /**
     * window_id is required: getInt throws when it is missing or not a number, and the update is
     * dropped. Windows in no stack, such as those created by onCreateApp and not yet shown, are
     * found through DetachedWindowRegistry.
     */
    private fun updateDelegateWindowInfo(message: Message) {
        if (message.obj !is JSONObject) return
        val data = message.obj as JSONObject
        val windowId: Int
        windowId = try {
            data.getInt("window_id")
        } catch (e: JSONException) {
            return
        }
        var window = getWebWindowByID(windowId)
        if (window == null) {
            for (absWindow in DetachedWindowRegistry.getWindows()) {
                if (absWindow.getID() == windowId && absWindow is WebWindow) {
                    window = absWindow
                    break
                }
            }
        }
        DelegateLog.log(
            "updateDelegateWindowInfo() called with: args = [" + data + "], window id: " + windowId + ", web window: " + (window != null)
        )
        if (window == null) return
        // A window whose URL contains the fixed transcode host suffix also logs a web-URL error
        // stat before the delegate info is applied.
        if (window.url.contains(".transcode.example")) {
            val stats: MutableMap<String, String> = LinkedHashMap()
            stats["ev_ct"] = "video_compass"
            StatAgent.onCustomEvent(
                "video_compass", 19999, "web_url_error", null, null, SpmBuilder.buildSpm("web_url_error", "0", "0"), stats
            )
        }
        window.updateDelegateInfo(DelegateWindowInfo.parse(data), true)
    }

    /**
     * Needs both a webviewid and a url. The check against the top window happens later:
     * GET_TOP_WINDOW is posted with a callback, and this controller's own onMessage answers it
     * with the top window.
     */
    private fun updateCrashRecoveryUrl(message: Message) {
        val obj = message.obj
        if (obj is JSONObject) {
            try {
                val url = obj.optString("url", "")
                val title = obj.optString("title", "")
                val webViewId = obj.optString("webviewid", "")
                if (!TextUtils.isEmpty(webViewId) && !TextUtils.isEmpty(url)) {
                    EventDispatcher.getInstance().postMessage(
                        MessageIds.GET_TOP_WINDOW, 0, 0,
                        ValueCallback<AbsWindow> { window -> updateRecoveryUrlCallback(webViewId, url, title, window) }
                    )
                }
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Only a WebWindow on top whose web view id equals the given one is updated. getRecoveryInfo
     * uses these fields only for windows that do not support recovery themselves.
     */
    private fun updateRecoveryUrlCallback(webViewId: String, url: String, title: String, window: AbsWindow?) {
        if (window is WebWindow) {
            if (window.webView == null) {
                return
            }
            if (!TextUtils.equals(webViewId, window.webView.webViewId.toString())) {
                return
            }
            window.customRecoveryUrl = url
            window.customRecoveryTitle = title
            RecoveryManager.getInstance().scheduleSave(0, this)
        }
    }

    /**
     * Shares the top window, or the current web window when the top has no URL. An SGI feed window
     * may take the share over, and a blocked URL shows a toast instead. Otherwise title, text and
     * content are built, and a link share from the menu is posted as SHARE.
     */
    @DebugLog
    private fun shareCurrentUrl() {
        var targetWindow: AbsWindow? = windowManager.currentStackTopWindow
        if (targetWindow == null || TextUtils.isEmpty(targetWindow.url)) {
            targetWindow = currentWebWindow
        }
        if (isOblaBexTakeOverShareEvent(targetWindow)) return
        DebugAssert.assertNotNull(targetWindow)
        if (targetWindow == null) return
        if (ShareBookmarkBlackListManager.getInstance().isShareBlocked(targetWindow.url)) {
            ToastManager.getInstance().showToast(
                ResourceUtil.getString(R.string.menu_share_bookmark_unsupported),
                Toast.LENGTH_SHORT
            )
            return
        }
        val shareContent = ShareTextBuilder.buildShareContent()
        val shareTitle = ShareTextBuilder.buildShareTitle(
            targetWindow.title,
            targetWindow.url
        )
        val shareText = ShareTextBuilder.buildShareText(
            targetWindow.title,
            targetWindow.url
        )
        val builder = ShareParams.Builder()
        builder.setUrl(targetWindow.url)
        builder.setTitle(shareTitle)
        builder.setText(shareText)
        builder.setContent(shareContent)
        builder.setSummary(shareContent)
        builder.setSourceType(ShareSourceType.LINK)
        builder.setEntry("menu")
        val params = builder.build()
        EventDispatcher.getInstance().postMessage(MessageIds.SHARE, 0, 0, params)
    }

    /**
     * Created on first use with this controller and the window manager; later calls return the
     * same instance.
     */
    private val preloadManager: WebWindowPreloadManager
        get() {
            if (webWindowPreloadManager == null) {
                webWindowPreloadManager = WebWindowPreloadManager(this, windowManager)
            }
            return webWindowPreloadManager!!
        }
    /**
     * Created on first use. Showing, hiding and removing hidden pages, and the hidden-page check
     * in loadUrlByParam, all use this one instance.
     */
    private val hideManager: WebWindowHideManager
        get() {
            if (webWindowHideManager == null) {
                webWindowHideManager = WebWindowHideManager(windowManager)
            }
            return webWindowHideManager!!
        }

    private fun requestedOrientation(status: Int) { //横竖屏设置
        val activity = activity
        if (activity != null && activity.requestedOrientation != status) {
            ActivityStateHelper.setOrientation(activity, status)
        }
    }

    /**
     * 按 webviewid 或 windowid 找到目标窗口并执行返回
     *
     * @param data     json
     * @param callback callback
     */
    private fun goBackTargetPage(data: JSONObject, callback: ValueCallback<Int>?) {
        // webviewid wins when present. Otherwise windowid is used unless it is -1; optInt gives 0
        // for a missing key, so a request with neither key looks up id 0. animate defaults to 1.
        // The callback gets 0 when a window was found and 1000 when it was not.
        val webViewId = data.optString("webviewid")
        val value = data.optInt("windowid")
        val animate = data.optInt("animate", 1) == 1
        var window: WebWindow? = null
        if (!TextUtils.isEmpty(webViewId)) {
            window = getWebWindowByWebViewId(webViewId)
        } else if (value != -1) {
            window = getWebWindowByID(value)
        }
        if (window != null) {
            tryGoBack(window, animate)
            callback?.onReceiveValue(0)
        } else {
            callback?.onReceiveValue(1000)
        }
    }

    /**
     * Goes back in page history when canGoBack allows it. Otherwise a window not on its home page
     * is closed by popping the current stack's top window, and a home page is left alone.
     */
    private fun tryGoBack(window: WebWindow, isAnimate: Boolean) {
        if (canGoBack(window)) {
            if (window.presenter != null) {
                window.presenter.goBack()
            }
        } else if (!window.isInHomePage) {
            windowManager.popTopWindow(isAnimate)
        }
    }

    /**
     * A top window that can go home does so itself. Otherwise the current web window's presenter
     * exits to home, and nothing happens when there is no current web window.
     */
    private fun goHome(isAnimate: Boolean) {
        val window = windowManager.currentStackTopWindow
        if (window is HomeNavigableWindow) {
            window.goHome(isAnimate)
            return
        }
        val currentWebWindow = currentWebWindow
        if (currentWebWindow != null && currentWebWindow.presenter != null) {
            currentWebWindow.presenter.exitToHome()
        }
    }

    /**
     * Builds the account JSON, adds loginType when one is given, and sends it to the current web
     * window's scripts and then as a global event. Nothing is sent when the JSON is null or there
     * is no current web window, and any exception is swallowed.
     */
    private fun handleAccountChanged(isLogin: Boolean, type: AccountDefine.LoginType?) {
        try {
            val stateJson = AccountStateHelper.buildAccountJson()
            if (stateJson != null && currentWebWindow != null) {
                if (type != null) {
                    stateJson.put("loginType", type.value())
                }
                JsEventDispatcher.getInstance().dispatch(
                    "account.onAccountStateChange", stateJson, currentWebWindow!!.getID(),
                    currentWebWindow!!.url, null
                )
                sendAccountChangedGlobalEvent(stateJson)
            }
        } catch (ignored: Exception) {
        }
    }

    private fun sendAccountChangedGlobalEvent(stateJson: JSONObject) {
        val map = HashMap<String, Any>()
        map["event_name"] = "UCEVT_Global_AccountStateChange"
        map["event_params"] = stateJson
        EventDispatcher.getInstance().sendMessageSync(MessageIds.DISPATCH_GLOBAL_EVENT, 0, 0, map)
    }

    /**
     * The setting stores blocking, so each root WebWindow gets the inverse as its accept flag;
     * windows pushed above the roots are not updated here.
     */
    private fun handleBlockThirdPartyCookieChanged() {
        val blockThirdPartyCookie = SettingsManager.getInstance().getBoolean("setting_block_third_party_cookie", false)
        val count = (windowStackManager as WindowStackManager).windowCount
        for (i in 0 until count) {
            val window = windowManager.getRootWindowAt(i)
            if (window is WebWindow) {
                window.setAcceptThirdPartyCookies(!blockThirdPartyCookie)
            }
        }
    }

    /**
     * animate defaults to true. A WebWindow on top is popped only when it is not on its home page,
     * while any other kind of window on top is always popped.
     */
    private fun handleJsCloseWebPage(params: JSApiParams?) {
        var isAnimate = true
        if (params != null && params.params != null) {
            val args = params.params
            if (args.has("animate")) {
                isAnimate = args.optBoolean("animate", true)
            }
        }
        val window = windowManager.currentStackTopWindow
        if (window is WebWindow) {
            if (!window.isInHomePage) {
                windowManager.popTopWindow(isAnimate)
            }
        } else {
            windowManager.popTopWindow(isAnimate)
        }
    }

    /**
     * Passes the notification id and payload to the presenter of every window, in every stack,
     * that is a Contract.View.
     */
    private fun handleNotification(notificationId: Int, data: Any?) {
        val action = WindowVisitor { window -> handleNotificationCallback(notificationId, data, window) }
        val count = ((env as WindowEnvironment).windowStackManager as WindowStackManager).windowCount
        for (i in 0 until count) {
            (env as WindowEnvironment).windowManager.traverseWindowStack(i, action)
        }
    }

    /**
     * Re-themes every web and search window in every stack, then every window held by the
     * back-forward cache, then the theme observers and the pre-render pool. The visitor keeps the
     * last WebWindow it finds on its home page in the reference, and that window gets
     * onThemeChanged once more at the end, after the pool has resumed.
     */
    private fun onThemeChanged() {
        val reference = AtomicReference<WebWindow>()
        val action = WindowVisitor { window -> themeChangedCallback(reference, window) }
        val count = ((env as WindowEnvironment).windowStackManager as WindowStackManager).windowCount
        for (i in 0 until count) {
            (env as WindowEnvironment).windowManager.traverseWindowStack(i, action)
        }
        val historyWindowManager = WindowBackForwardCache.getInstance()
        val size = historyWindowManager.cache.size()
        // The cache and each list are cloned before iterating, so callbacks that change the cache
        // cannot disturb the loops. Entries are read by key, from 0 up to the size taken before
        // cloning.
        val array: SparseArray<LinkedList<WeakReference<AbsWindow>>> = historyWindowManager.cache.clone()
        for (i in 0 until size) {
            val list = array.get(i)
            if (list != null) {
                val copy = list.clone() as LinkedList<WeakReference<AbsWindow>?>
                val copySize = copy.size
                for (j in 0 until copySize) {
                    val windowReference = copy[j]
                    if (windowReference != null) {
                        val window: AbsStatusBar? = windowReference.get()
                        window?.onThemeChanged()
                    }
                }
            }
        }
        ThemeObserver.getInstance().notifyThemeChanged()
        WebWindowPreRenderManager.SingletonHolder.instance.resumePreRender()
        updateHomePageTheme(reference)
    }

    private fun updateHomePageTheme(reference: AtomicReference<WebWindow>?) {
        if (reference == null) {
            return
        }
        val window = reference.get() ?: return
        window.onThemeChanged()
    }

    /**
     * Refreshes the deep-think state in the address bar of every web and search window, both in
     * the stacks and in the back-forward cache, and then pauses the pre-render pool.
     */
    private fun onDeepThinkChanged() {
        val action = WindowVisitor { window -> deepThinkCallback(window) }
        val count = ((env as WindowEnvironment).windowStackManager as WindowStackManager).windowCount
        for (i in 0 until count) {
            (env as WindowEnvironment).windowManager.traverseWindowStack(i, action)
        }
        val historyWindowManager = WindowBackForwardCache.getInstance()
        val size = historyWindowManager.cache.size()
        val array: SparseArray<LinkedList<WeakReference<AbsWindow>>> = historyWindowManager.cache.clone()
        for (i in 0 until size) {
            val list = array.get(i)
            if (list != null) {
                val copy = list.clone() as LinkedList<WeakReference<AbsWindow>?>
                val copySize = copy.size
                for (j in 0 until copySize) {
                    val windowReference = copy[j]
                    if (windowReference != null) {
                        val window = windowReference.get()
                        if (window is WebWindow) {
                            val addressBar: AddressBar? = window.addressBar
                            addressBar?.refreshDeepThink()
                        } else if (window is BaseSearchWebWindow) {
                            val addressBar: AddressBar? = window.addressBar
                            addressBar?.refreshDeepThink()
                        }
                    }
                }
            }
        }
        WebWindowPreRenderManager.SingletonHolder.instance.pausePreRender()
    }

    private fun onToolbarFixStatusChanged() {
        val action = WindowVisitor { window -> toolbarFixStatusCallback(window) }
        val count = ((env as WindowEnvironment).windowStackManager as WindowStackManager).windowCount
        for (i in 0 until count) {
            (env as WindowEnvironment).windowManager.traverseWindowStack(i, action)
        }
    }

    private fun onIncognitoModeChanged(isTraceless: Boolean) {
        val action = WindowVisitor { window -> incognitoModeCallback(isTraceless, window) }
        val count = ((env as WindowEnvironment).windowStackManager as WindowStackManager).windowCount
        for (i in 0 until count) {
            (env as WindowEnvironment).windowManager.traverseWindowStack(i, action)
        }
    }

    /**
     * Both steps are posted to ThreadManager with id 1, and the web view pre-build runs before the
     * CORS setup.
     */
    private fun onInitWebCore() {
        ThreadManager.post(1, Runnable {
            preBuildU4WebView()
            setupReaderCors()
        })
    }

    /**
     * Reads the current CORS white list, keeps it if it parses as a JSON array and starts from an
     * empty array otherwise. It then appends one rule that lets the fixed reader origin reach any
     * target ("*") and writes the list back. Each call appends another copy of that rule.
     */
    private fun setupReaderCors() {
        var whiteList = JSONArray()
        val stringValue = GlobalSettings.getStringValue(SettingKeys.CORSWhiteList)
        if (!TextUtils.isEmpty(stringValue)) {
            try {
                whiteList = JSONArray(stringValue)
            } catch (ignored: Exception) {
            }
        }
        val readerOrigin = JSONObject()
        try {
            readerOrigin.put("origin", "webreader.transcode.example")
            val targets = JSONArray()
            targets.put("*")
            readerOrigin.put("target", targets)
        } catch (ignored: JSONException) {
        }
        whiteList.put(readerOrigin)
        GlobalSettings.set(SettingKeys.CORSWhiteList, whiteList.toString())
    }

    /**
     * Offers to turn on the browsing assistant for the current page. The host of the current web
     * window's URL goes into the exposure and click stats, and the click handler and the exposure
     * stat are both set up before the dialog shows.
     */
    private fun onShowDialog() {
        val dialog = ProDialog(context, false, false)
        dialog.setTitleText(ResourceUtil.getString(R.string.dialog_quick_read_title))
        dialog.setContentText(ResourceUtil.getString(R.string.dialog_auto_expand_all_text))
        dialog.setButtonTexts(
            ResourceUtil.getString(R.string.dialog_ok),
            ResourceUtil.getString(R.string.dialog_not_needed)
        )
        val params: HashMap<String, String?> = HashMap()
        params["host"] = URLUtil.getHost(currentWebWindow!!.url)
        dialog.setOnClickListener { propertyContainer: IProDialog, buttonId: Int, extra: Any? ->
            onShowDialogCallback(
                params,
                dialog,
                propertyContainer,
                buttonId,
                extra
            )
        }
        StatAgent.onExposure(WebStatKeys.AUTO_EXPAND_DIALOG_EXPOSURE, params)
        dialog.show()
    }

    /**
     * Yes turns the setting on, clears the not-needed counter and reloads the page. No adds one to
     * the counter, so 2 becomes 3. Both dismiss the dialog, other buttons do nothing, and the
     * method always returns false.
     */
    private fun onShowDialogCallback(params: Map<String, String?>, dialog: ProDialog, property: IProDialog, buttonId: Int, extra: Any?): Boolean {
        if (buttonId == IProDialog.ID_BUTTON_YES) {
            SettingsManager.getInstance().setBoolean("setting_convenient_browsing_assistant", true)
            SettingsManager.getInstance().setInt("convenient_browsing_assistant_click_not_needed", 0)
            reloadCurrentWebWindow()
            StatAgent.onClick(WebStatKeys.AUTO_EXPAND_DIALOG_OK, params)
            dialog.dismiss()
        } else if (buttonId == IProDialog.ID_BUTTON_NO) {
            val count = SettingsManager.getInstance().getInt("convenient_browsing_assistant_click_not_needed", 0) + 1
            SettingsManager.getInstance().setInt("convenient_browsing_assistant_click_not_needed", count)
            StatAgent.onClick(WebStatKeys.AUTO_EXPAND_DIALOG_NOT_NEEDED, params)
            dialog.dismiss()
        }
        return false
    }

    private fun onCloseWebFloatPanel() {
        val action = WindowVisitor { window -> closeWebFloatPanelCallback(window) }
        val count = ((env as WindowEnvironment).windowStackManager as WindowStackManager).windowCount
        for (i in 0 until count) {
            (env as WindowEnvironment).windowManager.traverseWindowStack(i, action)
        }
    }

    /**
     * Builds a window for a navigator route without showing it. obj must be WebWindowParams with a
     * channel, else the route callback gets a failure with code -3. An arg1 of 1 or the params'
     * compass flag picks a CompassWindow with its own presenter; otherwise a biz web window loads
     * the channel. Either way the window joins DetachedWindowRegistry and the callback receives an
     * entry that can show it later.
     */
    private fun onCreateApp(message: Message) {
        val obj = message.obj
        val loadParams = if (obj is WebWindowParams) obj else null
        val url = loadParams?.channel
        val callback = loadParams?.getExtra("route_cb", null, ValueCallback::class.java) as ValueCallback<Any?>?
        if (TextUtils.isEmpty(url)) {
            callback?.onReceiveValue(INavigator.Result.obtainFail(-3))
            return
        }
        val context = AppContext.getContext()
        val params = CompassNavigator.buildLoadUrlParams(loadParams!!, context, null, null)
        val useCompassApp = message.arg1 == 1 || params.isEnableCompassApp
        val bizParams = params.bizParams
        val window: AbsWindow
        if (useCompassApp) {
            val compassWindow = CompassWindow(context, params, loadParams)
            window = compassWindow
            val presenter = CompassWindowPresenter(context, compassWindow, windowManager)
            presenter.setBizParams(bizParams)
            compassWindow.setPresenter(presenter)
            window.setWindowCallBacks(presenter)
        } else {
            val webWindow = createWebWindow(1, loadParams!!.isLocked, loadParams.isHidden, bizParams, url)
            window = webWindow
            webWindow.setLoadParam(loadParams)
            var canUsePrerender = false
            // Pre-render is always allowed for multi-window loads; for others it is allowed only
            // when the biz params hold USE_PRERENDER "1".
            if (!loadParams.isMultiWindow) {
                var equals: Boolean
                if (bizParams != null) {
                    val checkUsePrerender = bizParams["USE_PRERENDER"]
                    equals = try {
                        if (!TextUtils.isEmpty(checkUsePrerender)) "1" == checkUsePrerender else false
                    } catch (ignored: Exception) {
                        false
                    }
                } else {
                    equals = false
                }
                if (equals) {
                    canUsePrerender = true
                }
            } else {
                canUsePrerender = true
            }
            webWindow.setCanUsePrerender(canUsePrerender)
            window.setWindowAlias(loadParams.sourceTitle)
            // The params' group id is set first and replaced by the biz params' group when that
            // group is not empty.
            window.setWindowGroup(loadParams.groupId)
            if (!TextUtils.isEmpty(VelreRiaParams.getWindowGroup(bizParams))) {
                window.setWindowGroup(VelreRiaParams.getWindowGroup(bizParams))
            }
            val switcher: WebViewSwitcher? = loadParams.webViewConfig
            if (switcher != null) {
                webWindow.setSwitcher(switcher)
            }
            val interceptor: WebWindowActionInterceptor? = loadParams.actionInterceptor
            if (interceptor != null) {
                webWindow.setActionInterceptor(interceptor)
            }
            val presenter = webWindow.presenter
            // A preloadT0JS script from the load params is injected whenever it is present. The
            // title hint is injected only for URLs on the T0 whitelist, with the params' secure
            // flag.
            val extra = params.getExtra("preloadT0JS", null, String::class.java)
            if (!TextUtils.isEmpty(extra)) {
                presenter.injectT0JS(extra, true)
            }
            if (!TextUtils.isEmpty(loadParams.webTitleHint) && T0JsWhitelist.isAllowed(url)) {
                presenter.injectT0JS(loadParams.webTitleHint, loadParams.isSecure)
            }
            // A non-empty title sends the load through loadDataWithBaseUrl with the channel as
            // first argument; an empty title loads the channel as a URL.
            if (!TextUtils.isEmpty(loadParams.title)) {
                webWindow.loadDataWithBaseUrl(url, loadParams.title, loadParams.url, loadParams.referer, url, false, loadParams.tabId)
            } else {
                webWindow.loadUrl(url)
            }
        }
        DetachedWindowRegistry.register(window)
        callback?.onReceiveValue(INavigator.Result.obtainSuccess(obtainNavigationEntry(params, window)))
    }

    /**
     * Only positive ids are looked up. An unknown or non-positive id answers the callback with
     * null, while a window that is found is hidden on the UI thread by detachWindow.
     */
    private fun onDetachApp(message: Message) {
        val windowId = message.arg1
        val obj = message.obj
        val callback = if (obj is ValueCallback<*>) obj as ValueCallback<Any?> else null
        val window = if (windowId > 0) getWindowByID(windowId) else null
        if (window != null) {
            detachWindow(window, callback)
        } else {
            callback?.onReceiveValue(null)
        }
    }

    /**
     * Status bar requests act on the top window, and a window without a status bar param is
     * skipped. Address-bar color goes to the window itself when it hosts one, and otherwise to a
     * WebWindow's presenter.
     */
    private fun setWindowStatusBarForegroundColor(color: Int) {
        val absStatusBar: AbsStatusBar = windowManager.currentStackTopWindow ?: return
        val statusBarParam: StatusBarParam = absStatusBar.statusBarParam ?: return
        statusBarParam.setTextColor(color)
    }

    private fun setWindowAddressBarForegroundColor(color: Int) {
        val window = windowManager.currentStackTopWindow
        if (window is AddressBarForegroundHost) {
            window.setAddressBarForegroundColor(color)
            return
        }
        if (window is WebWindow) {
            val presenter = window.presenter
            presenter?.setWindowAddressBarForegroundColor(color)
        }
    }

    private fun animateWindowStatusBarForegroundColor(color: Int, duration: Int) {
        val absStatusBar: AbsStatusBar = windowManager.currentStackTopWindow ?: return
        val statusBarParam: StatusBarParam = absStatusBar.statusBarParam ?: return
        statusBarParam.animateForegroundColor(color, duration)
    }

    private fun animateWindowAddressBarForegroundColor(color: Int, duration: Int) {
        val window = windowManager.currentStackTopWindow
        if (window is AddressBarForegroundHost) {
            window.animateAddressBarForeground(color, duration)
            return
        }
        if (window is WebWindow) {
            val presenter = window.presenter
            presenter?.animateAddressBarForeground(color, duration)
        }
    }

    private fun setCurWindowKeepScreenOn(keepState: Int) {
        val aView: View? = windowManager.currentStackTopWindow
        aView?.keepScreenOn = keepState == 1
    }

    /**
     * Mode 1 is dark and every other value is light. A WebWindow on top also schedules a presenter
     * refresh, and when it is on its home page it is re-themed after the status bar theme changes.
     */
    private fun setBizWindowStatusBarMode(statusBarMode: Int) {
        val absStatusBar: AbsStatusBar = windowManager.currentStackTopWindow ?: return
        val statusBarParam: StatusBarParam = absStatusBar.statusBarParam ?: return
        val isDarkMode = statusBarMode == 1
        statusBarParam.setDarkStyle(isDarkMode)
        var webWindow: WebWindow? = null
        if (absStatusBar is WebWindow) {
            webWindow = absStatusBar
            val presenter = webWindow.presenter
            if (presenter is WebWindowPresenter) {
                presenter.scheduleRefreshTask()
            }
        }
        absStatusBar.changeStatusBarTheme(statusBarParam)
        if (webWindow != null && webWindow.isInHomePage) {
            absStatusBar.onThemeChanged()
        }
    }

    /**
     * A WebWindow on its home page keeps its status bar color; other windows take the new
     * background.
     */
    private fun setBizWindowStatusBarColor(color: Int) {
        val absStatusBar: AbsStatusBar = windowManager.currentStackTopWindow ?: return
        val statusBarParam: StatusBarParam = absStatusBar.statusBarParam ?: return
        if (absStatusBar is WebWindow && absStatusBar.isInHomePage) {
            return
        }
        statusBarParam.setBackgroundColor(color)
    }

    /**
     * Follows the landscape request's pattern: only a type 1 window found by arg1 takes screen
     * style arg2, and the JS callback always gets OK or an error that says why.
     */
    private fun setWebWindowScreenStyle(message: Message) {
        if (message.obj is JsCallback) {
            val result: JSApiResult
            if (windowManager != null && getWebWindowByID(message.arg1) != null) {
                val presenter = getWebWindowByID(message.arg1)!!.presenter
                if (presenter != null && presenter.windowType == 1) {
                    (presenter as WebWindowPresenter).setScreenStyle(message.arg2)
                    result = JSApiResult(JSApiResult.JsResultStatus.OK, "")
                } else {
                    result = JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window was not biz mode.")
                }
            } else {
                result = JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window not found.")
            }
            (message.obj as JsCallback).onResult(result)
        }
    }

    private fun showWebWindowBanner(bannerParams: BannerParams, callback: BannerCallback?) {
        val currentWebWindow = currentWebWindow
        if (currentWebWindow != null) {
            currentWebWindow.bannerManager.showBanner(bannerParams, callback)
        }
    }

    private fun tryDismissUrlScanSecurityDialog() {
        UrlScanManager.getInstance().dismissToast()
    }

    /**
     * NavigableWindow is tested first, so a window that is both kinds uses that goForward. A plain
     * WebWindow moves forward only when it can.
     */
    private fun requestCurrentWindowGoForward() {
        val window = windowManager.currentStackTopWindow
        if (window is NavigableWindow) {
            window.goForward()
        } else if (window is WebWindow) {
            if (window.canGoForward()) {
                window.goForward()
            }
        }
    }

    private val isCurrentWindowCanGoForward: Boolean
        get() {
            val window = windowManager.currentStackTopWindow
            if (window is NavigableWindow) {
                return window.canGoForward()
            } else if (window is WebWindow) {
                return window.canGoForward()
            }
            return false
        }

    /**
     * A navigable top window reloads after any prefetched search result has its state resumed. A
     * WebWindow reloads through its presenter, and only when it is off the home page.
     */
    @DebugLog
    private fun reloadCurrentWebWindow() {
        val window = windowManager.currentStackTopWindow
        if (window is NavigableWindow) {
            handlePrefetch(window)
            window.reload()
        } else if (window is WebWindow) {
            val presenter = window.presenter
            if (presenter != null && !window.isInHomePage) {
                presenter.reloadPage()
            }
        }
    }

    /**
     * The window id comes from a Bundle in obj. When no SGI stack presenter matches it, one retry
     * is posted that acts on whatever SGI window is then on top. Otherwise share or menu is handed
     * to the stack's presenter at once.
     */
    private fun takeOverEventOfOblaBexWin(message: Message?, msg: Int) {
        if (message == null) return
        val data = message.obj as? Bundle ?: return
        val windowId = data.getInt("windowId")
        val oblaBexWebWindowPresenter: SgiWebWindowPresenter? =
            getOblaBexWebWindowPresenter(windowId)
        if (oblaBexWebWindowPresenter == null) {
            postRetryRunnable(msg)
            return
        }

        // 只处理这两种消息
        if (MessageIds.SGI_TAKE_OVER_SHARE == msg) {
            oblaBexWebWindowPresenter.onTakeOverShareEvent()
        } else if (MessageIds.SGI_TAKE_OVER_MENU == msg) {
            oblaBexWebWindowPresenter.onTakeOverMenu()
        }
    }

    /**
     * On the UI thread, queries the top window through QUERY_TOP_WINDOW_ASYNC and lets
     * sgiTakeOverCallback act only if that window is an SGI window with the expected presenter.
     */
    private fun postRetryRunnable(msg: Int) {
        TaskRunner.postUITask(Runnable {
            EventDispatcher.getInstance().sendMessageSync(
                MessageIds.QUERY_TOP_WINDOW_ASYNC, 0, 0,
                ValueCallback<AbsWindow> { window -> sgiTakeOverCallback(msg, window) }
            )
        })
    }

    /**
     * A biz WebWindow with this id handles back itself, and the SGI stack of the id refreshes its
     * title bar. When no WebWindow has the id, a CompassWindow on top takes over the back event
     * instead.
     */
    private fun takeOverBackEventOfCurrentBizWindow(webWindowId: Int, postUrl: String?) {
        val currentWindow = getWebWindowByID(webWindowId)
        if (currentWindow is WebWindow) {
            val presenter = currentWindow.presenter
            if (presenter != null && presenter.windowType == 1) {
                presenter.enableHandleBackEvent()
            }
        }
        takeOverBackEventOfOblaBexWindow(webWindowId)
        if (currentWindow == null) {
            val window = windowManager.currentStackTopWindow
            if (window is CompassWindow) {
                window.setHandleBackEvent(true)
            }
        }
    }

    private fun takeOverBackEventOfOblaBexWindow(webWindowId: Int) {
        val oblaBexWebWindowPresenter =
            getOblaBexWebWindowPresenter(webWindowId) ?: return
        oblaBexWebWindowPresenter.refreshTitleBar()
    }

    /**
     * 获取指定窗口所在 sgi feed 栈的 presenter，没有则返回 null
     */
    private fun getOblaBexWebWindowPresenter(webWindowId: Int): OblaBexPresenter? {
        // The SGI stack is looked up by window id. A missing stack, a missing window or a
        // presenter of another type gives null.
        val oblaBexWindowStack = OblaBexStackManager.getInstance().getStack(webWindowId) ?: return null
        val window = oblaBexWindowStack.window ?: return null
        val presenter: SearchWebPresenter? = window.presenter
        return if (presenter !is OblaBexPresenter) {
            null
        } else presenter
    }

    private val isCurrentWindowCanGoBackward: Boolean
        get() {
            val window = windowManager.currentStackTopWindow
            if (window is NavigableWindow) {
                return window.canGoBack()
            } else if (window is WebWindow) {
                return window.canGoBack()
            }
            return false
        }

    /**
     * Back goes to a navigable top window first; a WebWindow goes back through its presenter
     * rather than its web view.
     */
    private fun requestCurrentWindowGoBackward() {
        val window = windowManager.currentStackTopWindow
        if (window is NavigableWindow) {
            window.goBack()
        } else if (window is WebWindow) {
            if (window.presenter != null) {
                window.presenter.goBack()
            }
        }
    }

    /**
     * Entry point for every load request. The channel falls back to url, and then startup tracing
     * and a new session are recorded. Loads with novel info go through NovelInterceptor. Other
     * loads pass either the teacher-entry check or the web view URL interceptor, and only then
     * reach loadUrlByParam.
     */
    private fun handleLoadUrlByParam(loadParams: WebWindowParams?) {
        if (loadParams == null) {
            return
        }
        if (TextUtils.isEmpty(loadParams.channel)) loadParams.channel = loadParams.url
        StartupTracer.recordUrl(loadParams.channel)
        WebEventTracer.onNewSession(loadParams)
        if (loadParams.bizCallback != null && loadParams.bizCallback!!.info != null) {
            val info: BrilaVioInfo = loadParams.bizCallback!!.info!!
            info.setUrl(loadParams.channel)
            info.setTimestamp(System.currentTimeMillis())
            val source: String
            // Bookshelf, bookmark and history sources get a name; every other source is recorded
            // as empty text.
            if (loadParams.sourceType == WebWindowParams.SOURCE_BOOKSHELF) {
                source = "bookshelf"
            } else if (loadParams.sourceType == WebWindowParams.SOURCE_BOOKMARK) {
                source = "bookmark"
            } else if (loadParams.sourceType == WebWindowParams.SOURCE_HISTORY) {
                source = "history"
            } else {
                source = ""
            }
            info.setSource(source)
            // When there is a novel key, the novel's fields are stored on the data bus under
            // url_loading_intercept, keyed by that novel key, with empty text for a missing
            // author, page type, id or query. Errors are ignored.
            if (!TextUtils.isEmpty(info.novelKey)) {
                try {
                    val data = JSONObject()
                    val novelData = JSONObject()
                    novelData.put("bizType", "webreader")
                    novelData.put("type", "url")
                    novelData.put("writter", info.author ?: "")
                    novelData.put("ts", info.timestamp)
                    novelData.put("page_type", info.pageType ?: "")
                    novelData.put("novelid", info.novelId ?: "")
                    novelData.put("query", info.query ?: "")
                    data.put(info.novelKey, novelData)
                    if (!TextUtils.isEmpty("url_loading_intercept")) {
                        DataBus.getInstance().put("url_loading_intercept", data)
                        DataBusStat.record("url_loading_intercept", data)
                    }
                } catch (ignored: Exception) {
                }
            }
            // When shouldIntercept answers true, the method stops and any load comes from the
            // callback, which loads only on a false decision. When it answers false, the load
            // happens directly below.
            val intercept = NovelInterceptor.getInstance().shouldIntercept(loadParams.channel, source, -1, object : NovelInterceptor.ResultCallback {
                override fun onInterceptDecided(intercept: Boolean) {
                    if (!intercept) {
                        loadUrlByParam(loadParams)
                    }
                    TorveVioLog.debugLog(
                        "WebController",
                        "onNovelReaderInterceptResult -> intercept=" + intercept
                    )
                }
            })
            TorveVioLog.debugLog(
                "WebController",
                "handleLoadUrlByParam -> brilaVioInfo=" + info + " intercept=" + intercept
            )
            if (intercept) {
                return
            }
            loadUrlByParam(loadParams)
        } else {
            val useUrlIntercept = UrlInterceptConfig.shouldUseInterceptor(loadParams.channel)
            // Without the URL interceptor, and for sources other than bookmark and history, the
            // teacher-entry check runs and then the load. Every other request goes to
            // WebViewUrlInterceptor below.
            if (!useUrlIntercept && loadParams.sourceType != WebWindowParams.SOURCE_BOOKMARK && loadParams.sourceType != WebWindowParams.SOURCE_HISTORY) {
                // 检查是否命中 AI 老师入口
                val isTeacherEntryHit = runCatching {
                    // A hit needs the entry query value to be in the CMS comma-separated list,
                    // which has a built-in default, and method to equal learning_mode.home.
                    // Example: entry=x with method=learning_mode.home is a hit when x is listed. A
                    // parse error counts as no hit.
                    val uri = Uri.parse(loadParams.channel)
                    val entryParam = uri.getQueryParameter("entry")
                    val method = uri.getQueryParameter("method")
                    val cmsContent = PelreTo.getString(
                        "cms_ai_teacher_entry_intercept",
                        "navi_add,kkdh_aisouti_new,xiangji_xuexishenqi,camera_top,yzdwlh,yzdwlh_ai_0312,yz_deepthink_202504,yz_aisouti_202502,yz_pigai_202503,yz_aisouti_new,yz_agent_202504,yz_deepthink_202503,sug_xuexi,searchbox,paisou_result,paisou_paper_more,ai_tools,search_direct"
                    )
                    val list: List<String>? = if (!cmsContent.isNullOrEmpty()) cmsContent.split(",") else null
                    (list?.contains(entryParam) ?: false) && TextUtils.equals(method, "learning_mode.home")
                }.getOrNull() ?: false
                if (isTeacherEntryHit) {
                    val chatCms = ChatConfigManager.getInstance()
                    val userId = chatCms.chatId
                    val userCase = chatCms.sessionId
                    val redirectParams = ChatRedirectParams(userId, userCase)
                    // The study chat URL comes from the stored value, else from the first content
                    // URL in the CMS agent config, else from a built-in default. The incoming
                    // entry value is then appended to it as a query parameter.
                    val studyUrl = StudyChatUrlStore.getUrl()
                    // 本地没有上一次 Agent 入口的地址时，从 CMS 配置获取
                    if (studyUrl.isNullOrEmpty()) {
                        // 获取CMS配置
                        val result = AgentEntryResolver.resolve(ChatConfigManager.getInstance())
                        val studyUrlCms = result?.cmsKey
                        if (!studyUrlCms.isNullOrEmpty()) {
                            val cmsData = CMSService.getInstance().getDataConfig(
                                studyUrlCms,
                                AgentConfigCMS::class.java
                            )
                            val url = cmsData?.bizDataList
                                ?.firstOrNull()?.agent_config?.features?.content?.url
                            StudyChatUrlStore.setUrl(url)
                        }
                    }
                    if (StudyChatUrlStore.getUrl().isNullOrEmpty()) {
                        StudyChatUrlStore.setUrl("https://vt.example/blm/qk-study-agent-1142/index?biz_id=ai_teacher&uc_biz_str=OPT%3ACHAT_CONTAINER%401%7COPT%3Aqk_long_clk%400")
                    }
                    var urlToOpen = StudyChatUrlStore.getUrl()
                    val entryParam = try {
                        Uri.parse(loadParams.channel).getQueryParameter("entry")
                    } catch (t: Throwable) {
                        null
                    }
                    if (!entryParam.isNullOrEmpty()) {
                        urlToOpen = Uri.parse(urlToOpen).buildUpon()
                            .appendQueryParameter("entry", entryParam)
                            .toString()
                    }
                    Logger.log(
                        LogLevel.INFO, "StudyChatHelper", "redirectToStudyChat called,contentUrl=$urlToOpen"
                    )
                    redirectParams.setContentUrl(urlToOpen)
                    // The chat opens through OPEN_STUDY_CHAT, and the original URL is not loaded.
                    EventDispatcher.getInstance().postMessage(MessageIds.OPEN_STUDY_CHAT, 0, 0, redirectParams)
                    return
                }
                loadUrlByParam(loadParams)
                return
            }
            // The interceptor may decide later. true means it took the request, and its callback
            // then loads with an updated channel and container id only when it decides not to
            // intercept.
            val isIntercept = WebViewUrlInterceptor.intercept(loadParams
            ) { intercept: Boolean, channel: String?, containerId: String? ->
                loadUrlByParamCallbackFromIntercept(
                    loadParams,
                    intercept,
                    channel,
                    containerId
                )
            }
            if (isIntercept) {
                return
            }
            loadUrlByParam(loadParams)
        }
    }

    /**
     * Runs when WebViewUrlInterceptor decides. An intercepted request stops here; otherwise the
     * container id is kept as an extra, and a non-empty channel replaces the old one before
     * loading.
     */
    private fun loadUrlByParamCallbackFromIntercept(loadParams: WebWindowParams, intercept: Boolean, channel: String?, containerId: String?) {
        if (!intercept) {
            loadParams.putExtra("VIDEO_CONTAINER_ID", containerId)
            if (!TextUtils.isEmpty(channel)) loadParams.channel = channel
            loadUrlByParam(loadParams)
        }
    }

    /**
     * Handles URLs that carry qkver_limit=true, whose require_version and URL-decoded forward_url
     * decide the outcome. The build's version string is cut to three segments, mapped, padded,
     * joined and compared with require_version as text, character by character, so "09" < "10" but
     * "9" > "10". When new enough, forward_url is posted as a fresh load and true stops the
     * original; every other case returns false and the original loads.
     */
    private fun processOldAppVersion(loadParams: WebWindowParams): Boolean {
        val url = loadParams.channel
        if (url.isNullOrEmpty() || !url.contains("qkver_limit=true")) {
            return false
        }
        val props = URLUtil.parseQueryParams(url)
        val requireVersion = (props as HashMap<*, *>?)?.get("require_version") as String?
        if (requireVersion.isNullOrEmpty()) {
            return false
        }
        val forwardUrl = ((props as HashMap<*, *>)["forward_url"] as String?)
            ?.takeIf { !it.isBlank() }
            ?.let { runCatching { URLDecoder.decode(it, "UTF-8") }.getOrNull() }
        if (forwardUrl.isNullOrEmpty()) {
            return false
        }
        val segments = "10.0.0.141".split(".")
        val currentVersion = segments.subList(0, Math.min(segments.size, 3)).asSequence()
            .map(VersionStringMapper())
            .map(VersionSegmentPadder())
            .joinToString("")
        if (!currentVersion.isBlank() && currentVersion.compareTo(requireVersion) >= 0) {
            val realParams = WebWindowParams()
            realParams.channel = forwardUrl
            EventDispatcher.getInstance().postMessage(MessageIds.LOAD_URL_BY_PARAM, 0, 0, realParams)
            return true
        }
        return false
    }

    private fun processAppWorker(loadParams: WebWindowParams): Boolean {
        var url = loadParams.channel
        if (TextUtils.isEmpty(url)) {
            url = loadParams.tabId
        }
        val workerVersion = PelveDorLinkHandler.VERSION
        if (if (TextUtils.isEmpty(url)) false else url.startsWith("uclink://pelvedor")) {
            PelveDorLinkHandler.handle(context, url)
        }
        if (if (TextUtils.isEmpty(url)) false else url.startsWith("jsi://")) {
            val context = context
            val uri = Uri.parse(url)
            if (uri != null && PLWSwitches.isDebug()) {
                if (TextUtils.isEmpty(uri.getQueryParameter("connectionId"))) {
                    Toast.makeText(context, "connectionId 为空，请检查扫码协议", Toast.LENGTH_LONG).show()
                } else {
                    JSEngineBase.startRemoteInspect(url.replace("jsi://", "ws://"))
                    Toast.makeText(context, "建连成功", Toast.LENGTH_LONG).show()
                }
            }
            return true
        }
        return if (!TextUtils.isEmpty(url)) url.startsWith("uclink://pelvedor") else false
    }

    /**
     * Tries a fixed chain of handlers in order, each returning as soon as one takes the URL: app
     * worker, version gate, debug schemes, biz string and redirects, planet detail, URL and host
     * interceptors, external routes, open handlers, chat, links, camera, shares, ads, focus,
     * compass routes and the system web view. Only then is a window chosen: the current page or a
     * new stack for plain URLs, else a hidden, reused, pre-rendered or new biz window.
     */
    @DebugLog
    private fun loadUrlByParam(loadParams: WebWindowParams) {
        if (processAppWorker(loadParams)) return
        if (processOldAppVersion(loadParams)) return
        // The load-state query gets a callback that resets the load state when the answer is true.
        EventDispatcher.getInstance().sendMessageSync(MessageIds.QUERY_LOAD_STATE, 0, 0, ValueCallback<Boolean> { result -> loadUrlByParamCallback(result) })
        if (WrappedUrlHelper.isWrappedUrl(loadParams.channel)) {
            loadParams.channel = WrappedUrlHelper.unwrapUrl(loadParams.channel)
        }
        // The deployment URL after the fixed prefix is deployed, and nothing is loaded.
        if (!TextUtils.isEmpty(loadParams.channel) && loadParams.channel.startsWith("ucd:aerie_deployment:")) {
            val deploymentUrl = loadParams.channel.substring("ucd:aerie_deployment:".length)
            DeployLaboratory.getInstance().deploy(deploymentUrl)
            return
        }
        // The log scheme uploads pending logs off the UI thread and shows a toast; nothing is
        // loaded.
        if (!TextUtils.isEmpty(loadParams.channel) && loadParams.channel.startsWith("ucd:log")) {
            ToastManager.getInstance().showToast("正在发送日志，请保持应用在前台1~2分钟。", Toast.LENGTH_LONG)
            ThreadManager.post(1, object : Runnable {
                override fun run() {
                    UlogManager.uploadPending()
                }
            })
            return
        }
        var isBizStr = false
        // A host listed in the biz style config, on a URL without the biz string parameter, gets
        // that host's biz string added, and its biz params are parsed from the new URL.
        isBizStr = matchesStyleItem(loadParams.channel)
        if (isBizStr) {
            loadParams.channel = checkAndInjectBizStr(loadParams.channel)
            loadParams.extraParams = VelreRiaParams.parseBizParams(loadParams.channel)
        }

        // 链接重定向
        val redirectResult = UrlRedirectManager.getRedirectUrl(loadParams.channel)
        // A configured redirect replaces the channel and re-parses its biz params, which drops any
        // params set just above.
        if (!TextUtils.isEmpty(redirectResult)) {
            loadParams.channel = redirectResult
            loadParams.extraParams = VelreRiaParams.parseBizParams(redirectResult)
        }
        //跳转星球页
        if (processNewPlanetUrl(loadParams.channel)) return
        try {
            //重定向
            val data = MellaZoUrlRedirectMatcher.findMatchingRedirect(loadParams.channel)
            // A matching redirect rule replaces the channel and logs the new URL's host and path,
            // its query and the rule name. Any failure here is ignored, and the channel is left as
            // it was at that point.
            if (!data?.redirectUrl.isNullOrBlank()) {
                loadParams.channel = data?.redirectUrl
                val uri = Uri.parse(loadParams.channel)
                val extendInfo = uri.query
                val url = uri.host + uri.path
                MellazoStatHelper.MellazoStatistics(
                    url,
                    data?.name,
                    loadParams.channel,
                    extendInfo,
                    data?.redirectUrl
                )
            }
        } catch (_: Throwable) {
        }
        // A thrown exception counts as not intercepted.
        val intercept = try {
            MellazoPerformanceHelper.interceptUrlParam(loadParams.channel) || MellazoPerformanceHelper.interceptToolUrl(loadParams.channel)
        } catch (e: Exception) {
            false
        }
        if (intercept) {
            return
        }

        val url = loadParams.channel
        if (!url.isNullOrEmpty()) {
            val hostInterface = HostProvider.getHost()
            val servicePages = hostInterface?.window
            // The host's window service may claim the URL; a claimed URL is not loaded here.
            if (servicePages != null && servicePages.interceptUrl(url)) {
                return
            }
        }

        if (ExternalRouteChecker.shouldRoute(loadParams)) {
            // External routes are either sent synchronously or posted, depending on the push
            // dispatch setting.
            if (PushDispatchConfig.isSync()) {
                EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_EXTERNAL_ROUTE, 0, 0, loadParams)
            } else {
                EventDispatcher.getInstance().postMessage(MessageIds.OPEN_EXTERNAL_ROUTE, 0, 0, loadParams)
            }
            return
        }
        if (DefaultOpenHandler.instance.handle(loadParams.channel)) {
            return
        }

        //是否是AIChat
        val aiChatRoute = AiChatRouter.getInstance().match(loadParams.channel)
        if (aiChatRoute != null && AiChatRouter.getInstance().open(aiChatRoute)) {
            return
        }
        // The entry is set to web before the link, code-URI, camera and share handlers run.
        ChannelManager.setEntry("web")
        if (QuarkLinkHelper.handleUcLinkUrl(loadParams.channel)) return
        if (QuarkVelreRiaHelper.startByCodeUri(loadParams)) return
        if ((HostLocator.getInstance().openHandler as OpenHandlerImpl).run { isCameraUrl(loadParams.channel) && openCameraPage(loadParams.channel, false) }) {
            return
        }

        // 网盘分享
        if (ShareLinkOpener.open(loadParams.channel)) return

        // 广告链接拦截
        if (AdUrlInterceptor.getInstance().shouldIntercept(loadParams.channel)) {
            // An ad URL is first offered to the ad handler. If the handler declines, the URL is
            // cleaned and loading goes on.
            if (AdUrlInterceptor.getInstance().handle(context, loadParams.channel, "")) {
                return
            }
            loadParams.channel = AdUrlCleaner.clean(loadParams.channel)
        }

        // Focus routing is skipped for loads that came from the focus channel, so a focus link is
        // not routed twice.
        if (loadParams.sourceType != WebWindowParams.SOURCE_FOCUS_CHANNEL && FocusRouter.route(loadParams.channel)) {
            return
        }
        // Widget parameters are filled into the channel and the biz window group is set before the
        // compass router sees the params.
        loadParams.channel = WelleVex2WidgetHelper.fillWidgetParams(loadParams, false, false)
        BizWindowGroupMatcher.fillBizWindowGroup(loadParams)

        //miniapp拦截
        if (CompassRouter.handleRoute(loadParams)) return

        if (SysWebViewOpener.open(context, loadParams, windowManager)) return
        // Every load that gets this far preconnects to its URL just before a window is chosen.
        Preconnector.preconnect(loadParams.channel)
        val page = currentWebWindow
        // Plain pages, with no biz string and not in fullscreen mode 1, go through this branch,
        // which always returns at its end.
        if (!VelreRiaParams.hasBizStr(loadParams.channel) && loadParams.isFullscreen2 != 1) {
            // A pinned load first pops the top window.
            if (loadParams.isPinned) {
                windowManager.popWindow(true)
            }
            if (SearchWebInterceptor.openInStack(loadParams, this, windowManager, page)) {
                return
            }
            val navigable = loadParams.isNavigable
            // 建立新的窗口栈
            if (WebWindowParams.SOURCE_NEW_STACK == loadParams.sourceType) {
                createWebWindowInNewStack(
                    loadParams.channel, true, false, true, navigable, loadParams.isMultiWindow, loadParams
                )
            } else if (loadParams.isCloseable) {
                // A closeable load reuses the current web window when it shows the home page or
                // nothing and is the top window. A recovery load also restores its data there and
                // applies its traceless flag to the window and to the last stack. Otherwise the
                // URL opens in a new stack.
                if (page != null && (page.isInHomePage || page.isNonePage)
                    && windowManager.currentStackTopWindow is WebWindow
                ) {
                    if (loadParams.sourceType == WebWindowParams.SOURCE_RECOVERY && page.presenter != null && loadParams.extraInfo != null) {
                        page.presenter.setRecoveryData(loadParams.extraInfo)
                        val traceless = java.lang.Boolean.parseBoolean(
                            loadParams.extraInfo["traceless"] as String?
                        )
                        page.setTracelessModel(traceless)
                        page.setWindowStackModel(traceless)
                        val stackManager =
                            windowStackManager as WindowStackManager
                        stackManager.setWindowTraceless(
                            stackManager.lastStackIndex,
                            traceless
                        )
                    }
                    loadUrl(loadParams)
                    page.setShouldBackToCallerActivity(loadParams.isPrivate)
                } else {
                    // With a title, the new stack is created empty and loaded as data. Without
                    // one, createWebWindowInNewStack loads the URL itself.
                    if (!TextUtils.isEmpty(loadParams.title)) {
                        val newPage = createWebWindowInNewStack(
                            null, true, false, true, navigable
                        )
                        if (newPage != null) {
                            if (newPage.presenter != null) {
                                newPage.presenter.putStatParam(
                                    "isFromRecovery",
                                    if (loadParams.sourceType == WebWindowParams.SOURCE_RECOVERY) "1" else "0"
                                )
                            }
                            newPage.setLoadParam(loadParams)
                            newPage.loadDataWithBaseUrl(
                                loadParams.channel, loadParams.title,
                                loadParams.url, loadParams.referer, null, isFromSearch(loadParams), loadParams.tabId
                            )
                            newPage.setShouldBackToCallerActivity(loadParams.isPrivate)
                        }
                    } else {
                        val newPage = createWebWindowInNewStack(
                            loadParams.channel, true, false, true, navigable,
                            loadParams.isMultiWindow,
                            loadParams
                        )
                        if (newPage.presenter != null) {
                            val isFromRecovery = loadParams.sourceType == WebWindowParams.SOURCE_RECOVERY
                            newPage.presenter.putStatParam(
                                "isFromRecovery",
                                if (isFromRecovery) "1" else "0"
                            )
                            if (isFromRecovery && loadParams.extraInfo != null) {
                                newPage.presenter.setRecoveryData(loadParams.extraInfo)
                            }
                        }
                        newPage.setLoadParam(loadParams)
                        newPage.setShouldBackToCallerActivity(loadParams.isPrivate)
                    }
                }
            } else if (loadParams.isTransparent) {
                // A transparent load opens a window tied to the current page, prepares its web
                // view for the channel and then loads the channel.
                val transparentWebWindow =
                    createWebWindowWithStackFromPage(page) ?: return
                if (transparentWebWindow.presenter != null) {
                    transparentWebWindow.presenter.putStatParam(
                        "isFromRecovery",
                        if (loadParams.sourceType == WebWindowParams.SOURCE_RECOVERY) "1" else "0"
                    )
                }
                transparentWebWindow.setLoadParam(loadParams)
                transparentWebWindow.prepareWebView(false, true, loadParams.channel)
                transparentWebWindow.loadUrl(loadParams.channel)
            } else if (loadParams.isRestored) {
                // A restored load never reuses the current window: a new type 2 window is created,
                // loaded and shown with animation.
                val newPage = createWebWindow(
                    2,
                    true,
                    false,
                    null,
                    loadParams.channel
                ) // 不复用当前窗口，新创建window加载
                newPage.loadUrl(loadParams.channel)
                newPage.setLoadParam(loadParams)
                windowManager.showWindow(newPage, true)
            } else {
                // Every other plain load goes into the current window through loadUrl.
                loadUrl(loadParams)
            }
            return
        }

        // Biz URLs use the params' biz map when it is not empty, and otherwise parse the map from
        // the channel.
        val configMap = if (loadParams.extraParams != null && loadParams.extraParams!!.size > 0) loadParams.extraParams!! else VelreRiaParams.parseBizParams(loadParams.channel)
        // 已隐藏的页面直接恢复显示
        if (hideManager.isPageHidden(VelreRiaParams.getWinHideId(configMap))) {
            hideManager.showHiddenPage(VelreRiaParams.getWinHideId(configMap))
            return
        }

        // 与当前页面是同一页面时不跳转
        if (page != null) {
            // Example: when the current page and the target both carry hide id A, nothing loads.
            // If either id is empty, loading goes on.
            val currentUrlPageId =
                VelreRiaParams.getWinHideId(
                    VelreRiaParams.parseBizParams(page.url)
                )
            val targetPageId = VelreRiaParams.getWinHideId(configMap)
            if (!TextUtils.isEmpty(currentUrlPageId) && !TextUtils.isEmpty(targetPageId) && currentUrlPageId == targetPageId) {
                return
            }
        }
        if (H5VelreRiaHelper.isCurrentWindowInH5VelreRiaMode(page, windowManager, configMap)) {
            //小程序
            loadUrl(loadParams)
            page?.setShouldBackToCallerActivity(loadParams.isPrivate)
            return
        }
        // A preloaded page loads into the current window through loadUrl.
        if (loadParams.isPreloaded) {
            loadUrl(loadParams)
            return
        }
        // A data-page source with a title gets its own type 1 window, which is loaded as data and
        // shown at once.
        if (loadParams.sourceType == WebWindowParams.SOURCE_DATA_PAGE &&
            !TextUtils.isEmpty(
                loadParams.title
            )
        ) {
            val dataWindow = createWebWindow(
                1, loadParams.isLocked,
                loadParams.isHidden, configMap, loadParams.channel
            )
            dataWindow.setLoadParam(loadParams)
            dataWindow.loadDataWithBaseUrl(
                loadParams.channel, loadParams.title, loadParams.url,
                loadParams.referer, null, false, null
            )
            windowManager.showWindow(dataWindow, true)
            return
        }

        // 如果有自己的拦截策略，那么进入拦截器，不再处理
        if (SearchWebInterceptor.handleSearchUrl(loadParams, windowManager.currentWindowStackIndex, configMap)) {
            return
        }
        if (loadParams.isTransparent2) {
            openNewWindowInCurStack(loadParams)
            return
        }
        var targetWindow: WebWindow? = null
        // Notification loads with a source title reuse a WebWindow whose alias equals that title,
        // removing it from its stack first. The break ends the search within one stack only, so
        // later stacks are searched too and a later match becomes the target.
        val windowManagerImpl = windowManager as WindowManagerImpl?
        if (windowManagerImpl != null && loadParams.isFromNotification && !TextUtils.isEmpty(loadParams.sourceTitle)) {
            val count =
                windowManagerImpl.windowStackCount
            for (i in 0 until count) {
                val windowStack = windowManagerImpl.getWindowStack(i) ?: continue
                val size = windowStack.windowCount
                for (j in 0 until size) {
                    val window = windowStack.getWindowAt(j)
                    if (window is WebWindow) {
                        if (TextUtils.equals(loadParams.sourceTitle, window.windowAlias)) {
                            windowStack.removeWindow(window, true)
                            targetWindow = window
                            break
                        }
                    }
                }
            }
        }
        //如果有原始webwindow存在，则复用
        if (targetWindow != null) {
            targetWindow.setLoadParam(loadParams)
        }
        //新建窗口加载url
        if (targetWindow == null) {
            // 使用preRender
            targetWindow = createWebWindowByPreRender(
                1,
                loadParams.isLocked,
                loadParams.isHidden,
                configMap,
                loadParams.channel
            )
            // The pool is tried first, and a fresh window is built only when the pool gives
            // nothing.
            if (targetWindow == null) {
                targetWindow = createWebWindow(
                    1, loadParams.isLocked,
                    loadParams.isHidden, configMap, loadParams.channel
                )
            }
            targetWindow.setLoadParam(loadParams)
            // 禁止右滑返回
            if (configMap.containsKey("DISABLE_RIGHT_BACK")) {
                // When DISABLE_RIGHT_BACK is present, swipe-back is disabled only for the value
                // "1"; any other value enables it.
                targetWindow.switcher.disableRightBack = configMap.containsKey("DISABLE_RIGHT_BACK") && "1" == configMap["DISABLE_RIGHT_BACK"]
            }
            //是否可以用预加载
            val canUsePrerender: Boolean
            // Same pre-render rule as onCreateApp: multi-window loads always may use pre-render,
            // others only with USE_PRERENDER "1".
            if (!loadParams.isMultiWindow) {
                val checkUsePrerender = configMap["USE_PRERENDER"]
                canUsePrerender = try {
                    if (!TextUtils.isEmpty(checkUsePrerender)) "1" == checkUsePrerender else false
                } catch (ignored: Exception) {
                    false
                }
            } else {
                canUsePrerender = true
            }
            targetWindow.setCanUsePrerender(canUsePrerender)
            targetWindow.windowAlias = loadParams.sourceTitle
            targetWindow.windowGroup = loadParams.groupId
            if (!TextUtils.isEmpty(
                    VelreRiaParams.getWindowGroup(configMap)
                )
            ) {
                targetWindow.windowGroup = VelreRiaParams.getWindowGroup(
                    configMap
                )
            }
            // Load timing starts before any script injection or load call.
            targetWindow.presenter.loadStatHelper.onLoadStart(loadParams.channel)
            if (!TextUtils.isEmpty(loadParams.webTitleHint) && T0JsWhitelist.isAllowed(loadParams.channel)) {
                targetWindow.presenter.injectT0JS(loadParams.webTitleHint, loadParams.isSecure)
            }
            targetWindow.presenter.putStatParam(
                "isFromRecovery",
                if (loadParams.sourceType == WebWindowParams.SOURCE_RECOVERY) "1" else "0"
            )
            // With a title, the page loads as data with the book id, and LOAD_DATA_STARTED is
            // broadcast with the channel and the window.
            if (!TextUtils.isEmpty(loadParams.title)) {
                val urlTitles: MutableList<Any?> = ArrayList()
                urlTitles.add(loadParams.channel)
                urlTitles.add(targetWindow)
                targetWindow.loadDataWithBaseUrl(
                    loadParams.channel, loadParams.title,
                    loadParams.url, loadParams.referer, loadParams.bookId, false,
                    loadParams.tabId
                )
                NotificationCenter.getInstance().broadcastWithData(NotificationIds.LOAD_DATA_STARTED, urlTitles)
            } else {
                targetWindow.loadUrl(loadParams.channel)
            }
        } else if (loadParams.isReloading) {
            // A reused window with the reload flag injects the title hint if the URL is
            // whitelisted, and loads the channel again.
            if (!TextUtils.isEmpty(loadParams.webTitleHint) && T0JsWhitelist.isAllowed(loadParams.channel)) {
                targetWindow.presenter.injectT0JS(loadParams.webTitleHint, loadParams.isSecure)
            }
            targetWindow.presenter.putStatParam(
                "isFromRecovery",
                if (loadParams.sourceType == WebWindowParams.SOURCE_RECOVERY) "1" else "0"
            )
            targetWindow.loadUrl(loadParams.channel)
        } else {
            // A reused window without the reload flag keeps its page. When its web view runs the
            // posted task, a window-reuse event with the URL, alias and flags is sent to the page.
            if (targetWindow.webView != null) {
                targetWindow.presenter.putStatParam(
                    "isFromRecovery",
                    if (loadParams.sourceType == WebWindowParams.SOURCE_RECOVERY) "1" else "0"
                )
                val reusedWindow: WebWindow = targetWindow
                targetWindow.webView.post { reuseWindowCallback(reusedWindow, loadParams) }
            }
        }
        // W_ENTER_ANI defaults to true, and both paths below show the window with this animation
        // choice.
        val isAnimate =
            VelreRiaParams.getBooleanParam(
                configMap, "W_ENTER_ANI",
                true
            )
        //放在多frame里面
        if (VelreRiaParams.isMultiFrame(configMap)) {
            // In multi-frame mode the window is inserted into the current stack at index count
            // minus one: a stack of 3 gives index 2, and an empty stack uses 0.
            val index =
                windowManager.currentWindowStackIndex
            val stackWindowCount =
                (windowManager as WindowManagerImpl).getWindowStack(index).windowCount
            val target =
                if (stackWindowCount == 0) 0 else stackWindowCount - 1
            windowManager.insertWindow(index, target, targetWindow, isAnimate)
        } else {
            windowManager.showWindow(targetWindow, isAnimate)
        }
    }

    /**
     * Opens a biz window in the current stack with a fixed toolbar and back style, gestures only
     * for fullscreen2, and going back to home allowed. The params' extra map is copied in last, so
     * its keys override these defaults. Animation follows isFromExternal.
     */
    private fun openNewWindowInCurStack(loadParams: WebWindowParams) {
        val configMap =
            VelreRiaParams.parseBizParams(loadParams.channel) as HashMap<String, String>
        configMap["TOOLBAR_STYLE"] = "1"
        configMap["BACK_BTN_STYLE"] = "0"
        configMap["qk_enable_gesture"] =
            if (loadParams.isFullscreen2Flag) "true" else "false"
        configMap["LK_IS_IS_CAN_BACK_TO_HOME"] = "true"
        if (loadParams.extraParams != null && loadParams.extraParams!!.isNotEmpty()) {
            configMap.putAll(loadParams.extraParams!!)
        }
        val webWindow =
            createWebWindow(1, configMap)
        webWindow.setLoadParam(loadParams)
        if (loadParams.webViewConfig != null) {
            webWindow.setSwitcher(loadParams.webViewConfig!!)
        }
        if (loadParams.actionInterceptor != null) {
            webWindow.setActionInterceptor(loadParams.actionInterceptor!!)
        }
        val isFromSearch = isFromSearch(loadParams)
        if (!TextUtils.isEmpty(loadParams.title)) {
            webWindow.loadDataWithBaseUrl(
                loadParams.channel, loadParams.title,
                loadParams.url, loadParams.referer, loadParams.channel,
                isFromSearch,
                loadParams.tabId
            )
        } else {
            webWindow.loadUrlWithSource(loadParams.channel, isFromSearch, loadParams.tabId)
        }
        windowManager.showWindow(webWindow, loadParams.isFromExternal)
    }

    /**
     * Null URLs are ignored. The background stack loads only after it gets a parent.
     */
    private fun openUrlInBackgroundWindow(url: String?) {
        if (url != null) {
            createWebWindowInNewStack(url, true, true, false, false)
        }
    }

    /**
     * With the native planet switch on, a URL whose host and path match one of the planet detail
     * forms opens the native planet detail instead of loading. The navigator host comes from the
     * planet_h5_host setting for the configured-host form, and is the fixed host otherwise. Any
     * matching URL returns true, even one without planet_id, so it is never loaded. A parse error
     * returns false.
     */
    private fun processNewPlanetUrl(url: String?): Boolean {
        if (PelreTo.getInt("qk_planet_detail_native", 0) != 1 || url == null) {
            return false
        }
        val isPlanetDetail = try {
            val uri = Uri.parse(url)
            val host = uri.host
            val urlFormat = host + uri.path
            if ("planet.example/blm/app-planet-fe-947/planet-detail" == urlFormat
                || PelreTo.getString("planet_h5_host", "planet.example") + "/blm/app-planet-fe-947/planet-detail" == urlFormat
                || "vt.example/blm/app-planet-fe-947/planet-detail" == urlFormat
            ) {
                if ("planet.example" != host && "vt.example/blm/app-planet-fe-947/planet-detail" != urlFormat) {
                    PlanetNavigator.getInstance().setHost(PelreTo.getString("planet_h5_host", "planet.example"))
                } else {
                    PlanetNavigator.getInstance().setHost("planet.example")
                }
                true
            } else {
                false
            }
        } catch (ignore: Exception) {
            false
        }
        if (!isPlanetDetail) {
            return false
        }
        val uri = Uri.parse(url)
        val planetId = uri.getQueryParameters("planet_id")
        val hotId = uri.getQueryParameters("hot_id")
        val from = uri.getQueryParameters("from")
        val tagId = uri.getQueryParameters("tag_id")
        val pChannel = uri.getQueryParameters("p_channel")
        val hid = uri.getQueryParameters("hid")
        val entry = uri.getQueryParameters("entry")
        // Only the first value of each query parameter is used; from defaults to empty text and
        // p_channel to "0". A hot_id also turns on the hot tag.
        if (planetId != null && !planetId.isEmpty()) {
            val id = planetId[0]
            var hotIdParam: String? = null
            if (hotId != null && !hotId.isEmpty()) hotIdParam = hotId[0]
            var fromParam = ""
            if (from != null && !from.isEmpty()) fromParam = from[0]
            var tagIdParam: String? = null
            if (tagId != null && !tagId.isEmpty()) tagIdParam = tagId[0]
            var pChannelParam = "0"
            if (pChannel != null && !pChannel.isEmpty()) pChannelParam = pChannel[0]
            var hidParam: String? = null
            if (hid != null && !hid.isEmpty()) hidParam = hid[0]
            var entryParam: String? = null
            if (entry != null && !entry.isEmpty()) entryParam = entry[0]
            val data =
                PlanetRouteData(
                    id,
                    hotIdParam,
                    fromParam,
                    tagIdParam,
                    pChannelParam,
                    hidParam,
                    entryParam
                )
            if (hotIdParam != null) data.setHasShowHotTag(true)
            EventDispatcher.getInstance().postMessage(MessageIds.OPEN_PLANET_DETAIL, 0, 0, data)
        }
        return true
    }

    /**
     * A window whose switcher asks to intercept loads opens the styled search page from its
     * current URL instead of loading.
     */
    private fun interceptUrlLoad(window: WebWindow?, loadParams: WebWindowParams): Boolean {
        if (window != null && window.switcher.interceptUrlLoad) {
            SearchWebInterceptor.openStyledSearchPage(window.url, loadParams)
            return true
        }
        return false
    }

    private fun loadUrl(loadParams: WebWindowParams) {
        // 拦截
        val windowManager = windowManager
        var searchWindow: AbsWindow? = null
        if (windowManager != null) {
            var topWindow = windowManager.currentStackTopWindow
            while (true) {
                if (WebWindowFinder.isSearchOrWebWindow(topWindow)) {
                    searchWindow = topWindow
                    break
                }
                if (topWindow == null) {
                    break
                }
                topWindow = windowManager.getPreviousWindowInCurrentStack(topWindow)
            }
        }
        if (searchWindow is BaseSearchWebWindow) {
            SearchWebInterceptor.openStyledSearchPage(searchWindow.url, loadParams)
            return
        }
        val presentWindow = currentWebWindow
        // 拦截
        if (interceptUrlLoad(presentWindow, loadParams)) {
            return
        }
        // 内部调试
        if (loadParams.channel != null && loadParams.channel.startsWith("qk://")) {
            val channel = loadParams.channel
            DebugAssert.assertNotNull(presentWindow)
            DebugAssert.assertNotEmpty(channel)
            DebugAssert.assertTrue(channel.startsWith("qk://"))
            val host = channel.substring(5)
            var isInfoPage = false
            if (host == "info") {
                presentWindow!!.loadDataWithBaseUrl(
                    channel, "<head><title>app info</title>" +
                            "<head><body>" +
                            "<font size=\"8\" face=\"Times\">" +
                            "VERSION NAME: <span style=\"background:yellow\">10.0.0.141</span><br>SUB VERSION: <span style=\"background:yellow\">release</span><br>" +
                            "VERSION CODE: <span style=\"background:yellow\">883</span><br>BUILD SEQ: <span style=\"background:yellow\">251107112314</span><br>" +
                            "BID: <span style=\"background:yellow\">"
                            + SoftInfo.getBid() + "</span><br>BUILD TYPE: <span " +
                            "style=\"background:yellow\">release</span><br>" +
                            "FLAVOR: <span style=\"background:yellow\">standard</span><br></font></body>",
                    "text/html", null, null, false, null
                )
                isInfoPage = true
            }
            if (isInfoPage) {
                return
            }
            loadParams.sourceType = WebWindowParams.SOURCE_INPUT
            loadParams.tabId = loadParams.channel
        }
        if (presentWindow != null) {
            if (presentWindow.presenter != null) {
                presentWindow.presenter.putStatParam(
                    "isFromRecovery",
                    if (loadParams.sourceType == WebWindowParams.SOURCE_RECOVERY) "1" else "0"
                )
                // The presenter's force-loading flag takes the params' silent flag before the load
                // starts.
                presentWindow.presenter.setIsForceEnableLoading(loadParams.isSilent)
            }
            presentWindow.setLoadParam(loadParams)
            val isFromSearch = isFromSearch(loadParams)
            if (!TextUtils.isEmpty(loadParams.title)) {
                presentWindow.loadDataWithBaseUrl(
                    loadParams.channel, loadParams.title,
                    loadParams.url, loadParams.referer, null, isFromSearch, loadParams.tabId
                )
            } else {
                presentWindow.loadUrlWithSource(loadParams.channel, isFromSearch, loadParams.tabId)
            }
        }
    }

    /**
     * True for the five search-related sources: typed input, search page, suggestion, search
     * history and search result. False for null params.
     */
    private fun isFromSearch(loadParams: WebWindowParams?): Boolean {
        return if (loadParams == null) false else loadParams.sourceType == WebWindowParams.SOURCE_INPUT ||
                loadParams.sourceType == WebWindowParams.SOURCE_SEARCH_PAGE ||
                loadParams.sourceType == WebWindowParams.SOURCE_SEARCH_SUGGESTION ||
                loadParams.sourceType == WebWindowParams.SOURCE_SEARCH_HISTORY ||
                loadParams.sourceType == WebWindowParams.SOURCE_SEARCH_RESULT
    }

    private fun isNonePage(): Boolean {
        val window = currentWebWindow ?: return false
        return window.isNonePage
    }

    /**
     * 设置 内存拦截策略
     *
     * @param message obj 为包含 window_id 与 policy 的 JSONObject
     */
    private fun updateWebWindowMissilePolicy(message: Message) {
        // window_id names the window to look up, and the policy string is parsed into a string
        // map. A missing window_id stops the update. The policy is applied to the found window's
        // browser web view id.
        val policyData: HashMap<String, String>?
        val webViewId: Int
        if (message.obj is JSONObject) {
            val messageObj = message.obj as JSONObject
            try {
                webViewId = messageObj.getInt("window_id")
                val policyStr = messageObj.optString("policy")
                policyData =
                    JSON.parseObject(
                        policyStr,
                        object : TypeReference<HashMap<String, String>>() {}
                    )
            } catch (e: JSONException) {
                return
            }
            val webWindow = getWebWindowByID(webViewId)
            if (webWindow != null && policyData != null) {
                MissileMemoryManager.applyPolicy(webWindow.browserWebViewId, policyData)
            }
        }
    }

    /**
     * Fills the pre-render pool through PreRenderWindowFactory when the activity is present, then
     * sets the pool size from the config.
     */
    private fun initPreRender() {
        (activity as AppCompatActivity?)?.let { WebWindowPreRenderManager.SingletonHolder.instance.preRenderWebWindow(it, PreRenderWindowFactory()) }
        WebWindowPreRenderManager.SingletonHolder.instance.setPoolSize(PreRenderConfig.getPoolSize())
    }

    /**
     * Unless the app started from a web intent, or the CMS switch allows it anyway, the current
     * web window's web view is prepared through ThreadManager id 2. It runs after 500 ms when
     * skip-delay is on and at once otherwise. Web view warm-up runs in every case.
     */
    private fun preBuildU4WebView() {
        val isStartUpQkLink = PelreTo.getBoolean("cms_pre_build_webview_qklink_enable", false)
        if (StartupCallback.getStartupIntentType() != StartupCallback.StartupIntentType.WEB || isStartUpQkLink) {
            val delayTime = if (AppStatus.isSkipDelay()) 500L else 0L
            ThreadManager.postDelayed(2, Runnable {
                val window = currentWebWindow
                if (window != null) {
                    window.prepareWebView(true, false, null)
                }
            }, delayTime)
        }
        WebViewWarmUpManager.getInstance().warmUp(context)
    }

    /**
     * The entry carries the load params and the window's id, and keeps the window so that open,
     * detach, destroy and event calls reach it.
     */
    private fun obtainNavigationEntry(loadParams: LoadUrlParams?, window: AbsWindow): NavigationEntryImpl {
        val entry = NavigationEntryImpl(loadParams, window.getID())
        entry.setWindow(window)
        return entry
    }

    private fun detachWindow(window: AbsWindow, callback: ValueCallback<Any?>?) {
        TaskRunner.runOnUiThread { detachWindowOnUi(window, callback) }
    }

    /**
     * Hides the window without animation and makes the new top window visible in case an earlier
     * request set it to GONE. The window is then dropped from the detached registry. The callback
     * gets a fresh entry when the hide succeeded and null when it did not.
     */
    private fun detachWindowOnUi(window: AbsWindow, callback: ValueCallback<Any?>?) {
        val windowManager = windowManager
        val result = windowManager.hideWindow(window, false)
        val stackTopWindow: View? = windowManager.currentStackTopWindow
        if (stackTopWindow != null && stackTopWindow.visibility != View.VISIBLE) {
            stackTopWindow.visibility = View.VISIBLE
        }
        DetachedWindowRegistry.unregister(window)
        callback?.onReceiveValue(if (result) obtainNavigationEntry(null, window) else null)
    }

    private fun checkAndInjectBizStr(url: String?): String {
        var urlAfterReplace = url
        if (TextUtils.isEmpty(urlAfterReplace)) {
            urlAfterReplace = ""
        } else {
            val urlWithScheme = if (urlAfterReplace!!.indexOf("://") < 0) "https://$urlAfterReplace" else urlAfterReplace
            val bizStyleConfig = WebPageBizStyleManager.getConfig()
            if (bizStyleConfig != null && bizStyleConfig.styleItems != null && !bizStyleConfig.styleItems.isEmpty()) {
                val host = URLUtil.getHost(urlAfterReplace)
                var configBizString = ""
                for (item in bizStyleConfig.styleItems) {
                    if (host == item.host) {
                        configBizString = item.bizStr
                        break
                    }
                }
                urlAfterReplace = if (!TextUtils.isEmpty(configBizString)) {
                    URLUtil.addQueryParam(
                        urlWithScheme, "uc_biz_str",
                        configBizString, true
                    )
                } else {
                    urlWithScheme
                }
            }
        }
        return urlAfterReplace!!
    }

    /**
     * True only when the auto-complement switch is on (it defaults to on), the URL has a host and
     * no biz string parameter yet, and some style item names that host; checkAndInjectBizStr then
     * adds the string.
     */
    private fun matchesStyleItem(url: String?): Boolean {
        if (TextUtils.isEmpty(url) ||
            !PelreTo.getBoolean("cms_uc_biz_str_auto_complement_switch", true) ||
            URLUtil.hasQueryParam(
                url, "uc_biz_str"
            ) || TextUtils.isEmpty(URLUtil.getHost(url))
        ) {
            return false
        }
        val bizStyleConfig = WebPageBizStyleManager.getConfig() ?: return false
        if (bizStyleConfig.styleItems == null || bizStyleConfig.styleItems.isEmpty()) {
            return false
        }
        val host = URLUtil.getHost(url)
        for (item in bizStyleConfig.styleItems) {
            if (host == item.host) {
                return true
            }
        }
        return false
    }

    /**
     * Pool factory: create builds a bare window. prepare wires it like createWebWindow but with
     * picture view entry off, marks it as about to be used, prepares its web view and sets caller
     * type 1. prepare always reports success.
     */
    inner class PreRenderWindowFactory : ItemFactory<WebWindow> {
        override fun prepare(obj: WebWindow): Boolean {
            val window = obj
            window.setWebViewCallback(createWebViewCallbackImpl(window))
            window.setTextSelectionClient(createTextSelectionClientImpl(window))
            window.setIBackForwardListListener(createWebViewBackForwardClientImpl(window))
            window.setDownloadListener(createWebDownloadListenerImpl(window))
            window.setPictureViewListener(createPictureViewerListener(window))
            window.setShouldEnterPictureView(false)
            val presenter = WebWindowPresenter(context, window, windowManager, windowStackManager, this@WebController)
            presenter.setPreloadManager(preloadManager)
            window.setPresenter(presenter)
            window.setIsWillBeUsed(true)
            window.prepareWebView(true, false, null)
            window.setCallerType(1)
            return true
        }

        override fun create(): WebWindow {
            return WebWindow(context, this@WebController)
        }
    }

    /**
     * Handle to a window built by onCreateApp or detached by detachWindow. The URL is fixed from
     * the params at construction, and the window is set once; a null never replaces it.
     */
    inner class NavigationEntryImpl(
        private var params: LoadUrlParams?,
        navigatorId: Int
    ) : INavigator.NavigationEntry(navigatorId) {
        private var url: String?
        private var window: AbsWindow? = null
        fun setWindow(window: AbsWindow?) {
            if (window != null) {
                this.window = window
            }
        }

        override fun open(options: Map<String?, Any?>?, callback: ValueCallback<Any?>?) {
            TaskRunner.runOnUiThread { openWindowEntry(options, callback) }
        }

        /**
         * On the UI thread, removes the window from the detached registry and re-themes it. A
         * WebWindow also applies the open options, gets the multi-window count for the current
         * stack's mode and has its web view's pre-render flag cleared. The window is then shown
         * with the params' animation, which defaults to on. The callback gets true when there was
         * a window and false otherwise.
         */
        fun openWindowEntry(options: Map<String?, Any?>?, callback: ValueCallback<Any?>?) {
            var result = false
            val entryWindow = window
            if (entryWindow != null) {
                DetachedWindowRegistry.unregister(entryWindow)
                entryWindow.onThemeChanged()
                if (entryWindow is WebWindow) {
                    entryWindow.applyOpenOptions(options)
                    entryWindow.setMultiWindowCount(
                        if (windowManager.getWindowStack(windowManager.currentWindowStackIndex).isTraceless)
                            windowManager.tracelessWindowStackCount else windowManager.normalWindowStackCount
                    )
                    if (entryWindow.webView != null && entryWindow.webView.getUCExtentsion() != null) {
                        entryWindow.webView.getUCExtentsion().setIsPreRender(false)
                    }
                }
                result = true
                val isAnimate = params?.isAnimate(true) ?: true
                windowManager.showWindow(entryWindow, isAnimate)
            }
            callback?.onReceiveValue(result)
        }

        /**
         * Hides the window through detachWindow, which answers the callback; with no window the
         * callback gets false.
         */
        override fun detach(options: Map<String?, Any?>?, callback: ValueCallback<Any?>?) {
            val window = window
            if (window != null) {
                detachWindow(window, callback)
                return
            }
            callback?.onReceiveValue(false)
        }

        /**
         * Only a window that implements Destroyable is destroyed; others are left as they are.
         */
        override fun destroy() {
            val window = window
            if (window is Destroyable) {
                window.destroy()
            }
        }

        override fun getUrl(): String? {
            return url
        }

        /**
         * Events reach the window only when it is a JS event target; otherwise they are dropped.
         */
        override fun dispatchEvent(type: String?, data: Any?, tag: Int) {
            val window = window
            if (window is IJSEventTarget) {
                window.dispatchEvent(type, data, tag)
            }
        }

        init {
            url = params?.url
        }
    }

    companion object {
        const val TAG = "WebController"

        /**
         * A window can go back only with a presenter and web view history. A biz window (type 1)
         * that does not go back directly also needs a back URL that is neither empty nor the home
         * URL. Example: history exists but the back URL is ext:lp:home, so the result is false and
         * tryGoBack closes the window instead.
         */
        @JvmStatic
        fun canGoBack(window: WebWindow): Boolean {
            val presenter = window.presenter ?: return false
            if (!window.webView.canGoBack()) {
                return false
            }
            if (presenter.windowType == 1 && !VelreRiaParams.isBackDirectly(presenter.windowParams)) {
                val backUrl = window.backUrl
                if ("ext:lp:home" == backUrl || TextUtils.isEmpty(backUrl)) {
                    return false
                }
            }
            return true
        }

        /**
         * 当前窗口是否为 sgi feed 流窗口且由其接管分享事件
         */
        private fun isOblaBexTakeOverShareEvent(targetWindow: AbsWindow?): Boolean {
            if (targetWindow !is SGIWebWindow) {
                return false
            }
            val presenter = targetWindow.presenter
            if (presenter !is SgiWebWindowPresenter) {
                return false
            }
            // The presenter's tryShare result decides: true means the SGI window handled the share
            // and shareCurrentUrl stops.
            return presenter.tryShare()
        }

        /**
         * 尝试处理预取回来的结果
         * @param window SearchWebWindow
         */
        private fun handlePrefetch(window: AbsWindow?) {
            // Only a search web window resumes its presenter state. Errors are swallowed so that
            // the reload still follows.
            try {
                if (window !is BaseSearchWebWindow) {
                    return
                }
                window.presenter.onResumeState()
            } catch (e: Throwable) {
            }
        }

        /**
         * Every visitor callback in this object returns false for every window.
         */
        private fun handleNotificationCallback(msg: Int, `object`: Any?, window: AbsWindow?): Boolean {
            if (window is Contract.View) {
                val presenter = window.presenter
                presenter?.handleNotification(msg, `object`)
            }
            return false
        }

        /**
         * When the load-state query answers true, the state is reset with an empty
         * RESET_LOAD_STATE message.
         */
        private fun loadUrlByParamCallback(result: Boolean) {
            if (result) {
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.RESET_LOAD_STATE)
            }
        }

        /**
         * Runs as a task posted to the reused window's web view. If building the JSON fails, a
         * debug failure is raised and null data is sent.
         */
        private fun reuseWindowCallback(window: WebWindow, loadParams: WebWindowParams) {
            val webView = window.webView
            var data: JSONObject?
            try {
                data = JSONObject()
                data.put("url", loadParams.channel)
                data.put("window_alias", loadParams.sourceTitle)
                data.put("reload_url", loadParams.isReloading)
                data.put("reuse_window", loadParams.isFromNotification)
            } catch (e: Exception) {
                DebugAssert.fail("", e)
                data = null
            }
            webView.sendEvent("UCEVT_Global_onwindowreuse", data)
        }

        private fun closeWebFloatPanelCallback(window: AbsWindow?): Boolean {
            if (window is WebWindow) {
                WebFloatPanelManager.getInstance().dismissFloatPanel(window)
            }
            return false
        }

        private fun deepThinkCallback(currentStackWindow: AbsWindow?): Boolean {
            if (currentStackWindow is WebWindow) {
                val addressBar = currentStackWindow.addressBar
                addressBar?.refreshDeepThink()
            } else if (currentStackWindow is BaseSearchWebWindow) {
                val addressBar = currentStackWindow.addressBar
                addressBar?.refreshDeepThink()
            }
            return false
        }

        private fun incognitoModeCallback(isTraceless: Boolean, currentStackWindow: AbsWindow?): Boolean {
            if (currentStackWindow is WebWindow) {
                currentStackWindow.onIncognitoModeChanged(isTraceless)
            }
            return false
        }

        private fun notificationCallback(currentStackWindow: AbsWindow?): Boolean {
            if (currentStackWindow is WebWindow) {
                currentStackWindow.refreshWindow()
            }
            return false
        }

        /**
         * Re-themes web and search windows. A WebWindow on its home page is also stored in the
         * reference, so the last one visited is the one kept.
         */
        private fun themeChangedCallback(firstHomeWindowAtomicReference: AtomicReference<WebWindow>, currentStackWindow: AbsWindow?): Boolean {
            val isUCHomePage =
                currentStackWindow is WebWindow
            if (isUCHomePage || currentStackWindow is BaseSearchWebWindow) {
                if (isUCHomePage) {
                    val ucHpWebWindow =
                        currentStackWindow as WebWindow
                    if (ucHpWebWindow.isInHomePage) {
                        firstHomeWindowAtomicReference.set(ucHpWebWindow)
                    }
                }
                currentStackWindow!!.onThemeChanged()
            }
            return false
        }

        private fun toolbarFixStatusCallback(currentStackWindow: AbsWindow?): Boolean {
            if (currentStackWindow is WebWindow) {
                currentStackWindow.onToolbarFixStatusChanged()
            }
            return false
        }

        private fun sniffFloatBallCallback(currentStackWindow: AbsWindow?): Boolean {
            if (currentStackWindow is WebWindow) {
                if (currentStackWindow.webPageLayer != null) {
                    currentStackWindow.webPageLayer.refreshSniffFloatBall(true)
                }
            }
            return false
        }

        /**
         * Used by the retry path: acts only when the top window is an SGI window with the SGI
         * presenter type, and then runs the share or menu takeover for msg.
         */
        private fun sgiTakeOverCallback(msg: Int, window: AbsWindow?) {
            if (window !is SGIWebWindow) {
                return
            }
            val presenter = window.presenter
            if (presenter !is SgiWebWindowPresenter) {
                return
            }
            if (MessageIds.SGI_TAKE_OVER_SHARE == msg) {
                presenter.onTakeOverShareEvent()
            } else if (MessageIds.SGI_TAKE_OVER_MENU == msg) {
                presenter.onTakeOverMenu()
            }
        }
    }

}
