/*
 * Drives a tabbed home window. bindWindow must run first: it builds one presenter per configured
 * page model, hooks the window lifecycle and bottom bar, selects the starting page and schedules
 * the first sniffer load. Page views are built lazily by createPageView and cached in pageViews
 * under the same model keys as pagePresenters. switchPage is the shared path for tab clicks,
 * navigateTo, showPage, canNavigate and the back key: it hands extras to the target presenter and
 * selects that page's index in the window. Messages and window pops are passed on to every page
 * presenter, and the windowContext flags isCameraOnly and isNeedsRefresh gate the delayed sniffer
 * load and refreshPage.
 */
package com.meltabex.homepage

import android.content.Context
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.webkit.ValueCallback
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.meltabex.homepage.HomePagePresenter as HomeWindowPresenter
import com.meltabex.homepage.HomePageView as HomeWindowView
import com.meltabex.homepage.model.page.SKHomePageConfig
import com.meltabex.homepage.model.user.SKAccountModel
import com.meltabex.homepage.stat.HomePicSniffClickRunnable
import com.meltabex.homepage.stat.HomeShotClickTask
import com.meltabex.homepage.stat.PageShowTask
import com.meltabex.homepage.stat.PicSniffShowTask
import com.meltabex.homepage.stat.StatHelper
import com.meltabex.homepage.stat.TabBarClickRunnable
import com.meltabex.homepage.view.HomePageCallback
import com.meltabex.homepage.view.HomePageModel
import com.meltabex.homepage.view.HomePageView
import com.meltabex.homepage.view.SKUILifecycleAdapterView
import com.meltabex.homepage.view.flutter.BaseFlutterPresenter
import com.meltabex.homepage.view.flutter.FlutterPageParams
import com.meltabex.homepage.view.flutter.SKFlutterPageView
import com.meltabex.homepage.view.main.HomePagePresenter
import com.meltabex.homepage.view.main.MainPageView
import com.meltabex.homepage.view.main.MainPageWindow
import com.meltabex.homepage.view.main.SKMainPagePresenter
import com.meltabex.homepage.view.main.SKMainPageViewB
import com.meltabex.homepage.view.web.SKWebPageView
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.selsara.document.mainpage.DocPresenter
import com.alrivik.feature.selsara.document.mainpage.MainPageDocPresenter
import com.alrivik.feature.study.userop.NuPopManager
import com.alrivik.startup.StartupCallback
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ucweb.common.util.thread.ThreadManager
import com.ui.edittext.ContextMenuItem
import account.AccountModelBase
import homepage.flutter.FlutterViewProvider
import homepage.flutter.FlutterViewSource as VisualAssistModel
import bottombar.BottomBarBinder
import bottombar.BottomBarListener
import bottombar.PageState2
import app.bridge2.BridgeConstants
import app.bridge2.BridgeRegistry
import app.bridge2.FeatureFlags
import jalrarel.CameraToolsRouter
import jalrarel.FlutterToolEntry
import debug.DebugAssert
import com.alrivik.feature.study.main.util.SnifferImageManager
import event.NotificationIds
import app.flutter.SearchInPagePresenter
import app.flutter.WebSearchView
import startup.StartupFlags
import renneto.DimenConstants
import study.state.StudyState
import account.ids.ToolbarMenuIds
import webpage.WebPageModel
import webpage.WebPagePresenter
import java.util.Locale

class SKHomeWindowPresenter(
    private val windowManager: WindowManager2,
    private val windowContext: SKHomeWindowContext,
    private val controllerListener: HomePageMarker
) : HomeWindowPresenter,
    DefaultLifecycleObserver, HomePageCallback {
    private val context: Context = windowManager.getContext()

    /**
     * Declared nullable but always built here; callers reach it through a cast to
     * MainPageDocPresenter with a safe call.
     */
    private val docPresenter: DocPresenter? = MainPageDocPresenter()

    private val config: SKHomePageConfig = windowContext.pageConfig

    private val accountModel: AccountModelBase = SKAccountModel()

    /**
     * One instance shared by every Flutter-based page presenter created in bindWindow, and
     * released in onDestroy.
     */
    private val assistModel: VisualAssistModel = FlutterViewProvider(context, windowContext, accountModel)

    private val dataLoader: SnifferImageManager = SnifferImageManager.getInstance()
    /**
     * Filled lazily by createPageView; a model that has no entry yet gets its view built on first
     * request.
     */
    private val pageViews: MutableMap<HomePageModel, HomePageView?> = HashMap()
    /**
     * Gets one entry per configured page in bindWindow, with a null value when no branch matches.
     * Code that reads it uses !!, so it needs bindWindow to have run.
     */
    private val pagePresenters: MutableMap<HomePageModel, HomePagePresenter?> = HashMap()

    /**
     * Set only by bindWindow; any method that touches window before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var window: HomeWindowView

    /**
     * Stays null until the first switchPage to a non-web page. While it is null, showPage only
     * records the request.
     */
    private var currentPage: HomePageModel? = null

    /**
     * The latest showPage request. createPageView merges its extras into Flutter presenters, and
     * onResume clears it.
     */
    private var pendingRequest: HomePageParams? = null

    /**
     * Created only when the bound window is an AbsWindow, so refreshPage skips the pop check
     * otherwise.
     */
    private var popManager: NuPopManager? = null

    init {
        StatHelper.observeAccount(windowContext, accountModel)
    }

    /**
     * The camera-only flag is cleared first so that postDelayedLoad is not skipped. With
     * reloadCurrent, every presenter reloads before the window invalidates. The context reset runs
     * after the delayed load is queued, because the camera-only check happens synchronously.
     */
    private fun refresh(reloadCurrent: Boolean) {
        windowContext.isCameraOnly = false
        if (reloadCurrent) {
            for (action in pagePresenters.values) {
                action!!.onPageLoad()
            }
        }
        (window as SKHomePageWindow).invalidate()
        postDelayedLoad(800L)
        windowContext.reset()
    }

    /**
     * In camera-only mode nothing is queued. Otherwise, after the delay, a task on ThreadManager
     * queue 2 asks dataLoader for a tip and passes it to showTip.
     */
    private fun postDelayedLoad(delay: Long) {
        if (windowContext.isCameraOnly) {
            return
        }
        ThreadManager.postDelayed(
            2,
            {
                dataLoader.dispatchResult(ValueCallback<String> { tip -> showTip(tip) }, 0L)
            },
            delay
        )
    }

    /**
     * A null or empty tip shows nothing. Otherwise the sniffer view shows for 5000 ms and a show
     * statistic runs in the background.
     */
    private fun showTip(tip: String?) {
        if (!TextUtils.isEmpty(tip)) {
            (window as SKHomePageWindow).showPhotoSnifferView(tip, 5000L)
            ThreadManager.execute(
                PicSniffShowTask(
                    windowContext
                )
            )
        }
    }

    /**
     * Returning early on the same instance means a repeat switch does not deliver extras again.
     * page must be non-null, because its pageType is read before any type check.
     */
    private fun switchPage(page: HomePageModel?, params: HashMap<String, Any?>?) {
        if (page === currentPage) {
            return
        }
        val origin = currentPage
        String.format(
            Locale.CHINA,
            "switch page from %s to %s",
            if (origin != null) origin.pageType else "null",
            page!!.pageType
        )
        if (page is WebPageModel) {
            // web pages are not switched here
        } else {
            // Events still pending on the page being left are cleared before currentPage moves.
            val originPageView = pageViews[origin]
            if(originPageView is SKUILifecycleAdapterView){
                originPageView.clearEventPending()
            }
            currentPage = page
            // The sniffer tip is kept only on the home page and hidden for every other tab.
            if (page !== config.homePage) {
                (window as SKHomePageWindow).hidePhotoSnifferView()
            }
            val bridgeValue = BridgeConstants.DEFAULT_STATE
            var extras = params
            val presenter = pagePresenters[page]
            // Extras reach the presenter before the window selects the tab, and
            // checkPermission(null) makes the bottom bar visible again.
            presenter!!.onExtraData(extras)
            checkPermission(null)
            (window as SKHomePageWindow).selectPage(config.pages.indexOf(page))
        }
    }

    /**
     * Hides the bottom bar and hands result through to the window unchanged.
     */
    override fun checkLoginState(result: ValueCallback<Boolean>?) {
        (window as SKHomePageWindow).setBottomBarVisible(false, result)
    }

    /**
     * The request is stored even when null, which clears any earlier one. The target is the first
     * page whose pageType matches, otherwise currentPage, otherwise homePage. For example, an
     * unmatched type while tab 2 is current sends the extras to tab 2's presenter.
     */
    override fun showPage(request: HomePageParams?) {
        this.pendingRequest = request
        if (request == null) {
            return
        }
        var dstPage = currentPage
        if (!TextUtils.isEmpty(request.pageType)) {
            for (config in config.pages) {
                if (TextUtils.equals(config.pageType, request.pageType)) {
                    dstPage = config
                    break
                }
            }
        }
        if (dstPage == null) {
            dstPage = config.homePage
        }
        val presenter = pagePresenters[dstPage]
        // The extras are a copy of request.params plus refresh=false and refresh_upload taken from
        // request.refreshing, and these two keys override same-named params.
        var extras = HashMap<String, Any?>()
        extras.putAll(request.params)
        extras["refresh"] = false
        extras["refresh_upload"] = request.refreshing
        // Before any page is current nothing is delivered, and pendingRequest is left for
        // createPageView to use.
        if (currentPage != null) {
            if (currentPage === dstPage) {
                presenter!!.onExtraData(extras)
            } else {
                switchPage(dstPage, extras)
            }
        }
    }

    override fun checkPermission(result: ValueCallback<Boolean>?) {
        (window as SKHomePageWindow).setBottomBarVisible(true, result)
    }

    /**
     * True only while this window is the window manager's current window.
     */
    override fun consumeBack(): Boolean {
        return windowManager.getCurrentWindow() === window
    }

    override fun onForeground() {
        (docPresenter as MainPageDocPresenter?)?.enableExportProgress()
    }

    /**
     * Empty data is ignored. Otherwise the scan document opens with data, the tip hides and a
     * click statistic is posted.
     */
    override fun onAction(data: String?) {
        if (TextUtils.isEmpty(data)) {
            return
        }
        BridgeRegistry.getBrowserBridge().openScanDocument(data)
        (window as SKHomePageWindow).hidePhotoSnifferView()
        ThreadManager.post(2, HomePicSniffClickRunnable(windowContext))
    }

    /**
     * Runs at most once until isNeedsRefresh is cleared elsewhere, and never in camera-only mode.
     * controllerListener must be an SKHomePageController.Marker, or the cast throws.
     */
    override fun refreshPage() {
        if(windowContext.isCameraOnly) return
        if(windowContext.isNeedsRefresh) return
        windowContext.isNeedsRefresh = true
        (controllerListener as SKHomePageController.Marker).let {
            // StartupFlags.pending is consumed here, so startup-finished and first-draw are
            // reported once, with the controller's activity.
            if(StartupFlags.pending){
                StartupFlags.pending = false
                val activity = it.controller.activity
                StartupCallback.onStartupFinished(activity)
                StartupCallback.onFirstDraw(activity)
            }
        }
        val size = window.pageDisplaySize
        // Presenters hear about the size only when both dimensions are positive. A size of [1080,
        // 2000] gives DisplayMetrics with only width 1080 and height 2000 set.
        if (size[0] > 0 && size[1] > 0) {
            val metrics = DisplayMetrics()
            metrics.widthPixels = size[0]
            metrics.heightPixels = size[1]
            for (presenter in pagePresenters.values) {
                presenter!!.onMetricsChanged(metrics)
            }
        }

        popManager?.checkAndShowPop()

    }

    override fun onBackground() {
        (docPresenter as MainPageDocPresenter?)?.showInProgressList()
    }

    /**
     * Scans from the last page back to the first, so when several pages match action the one
     * latest in config wins. It returns null if none match.
     */
    override fun createView(action: String?): HomePageModel? {
        val pages = config.pages
        var i = pages.size - 1
        while (i >= 0) {
            val config = pages[i]
            if (config.isMatch(action)) {
                return pages[i]
            }
            i--
        }
        return null
    }

    /**
     * Always switches to the home page with the given extras and reports true.
     */
    override fun canNavigate(extras: HashMap<String, Any?>?): Boolean {
        switchPage(config.homePage, extras)
        return true
    }

    /**
     * Login-related ids update the account model's login state. Every message, including those
     * with unmatched ids, is then forwarded to every page presenter.
     */
    override fun handleMessage(id: Int, message: Message) {
        if (NotificationIds.LOGIN_SUCCESS == id) {
            (accountModel as SKAccountModel).postLoginState(CameraAccountManager.LoginState.LOGGED)
            (docPresenter as MainPageDocPresenter?)?.scheduleStatusRefresh()
        } else if (NotificationIds.LOGOUT == id) {
            (accountModel as SKAccountModel).postLoginState(CameraAccountManager.LoginState.UNLOGGED)
        } else if (ToolbarMenuIds.LOGIN_STATE_CHANGED == id) {
            (accountModel as SKAccountModel).postLoginState(CameraAccountManager.getInstance().getLoginState())
        } else if (NotificationIds.SNIFF_REFRESH == id) {
            // The sniffer reloads after 500 ms, shorter than the usual 800, but only when
            // FeatureFlags.enabled is on and the window is resumed.
            if (FeatureFlags.enabled &&
                (window as SKHomePageWindow).lifecycle.currentState == Lifecycle.State.RESUMED) {
                postDelayedLoad(500L)
            }
        } else if (NotificationIds.ACCOUNT_INFO_REFRESH == id) {
            (accountModel as SKAccountModel).refreshLoginState()
        }
        for (presenter in pagePresenters.values) {
            presenter!!.handleMessage(id, message)
        }
    }

    override fun navigateTo(targetPage: HomePageModel, deeplink: String, params: HashMap<String, Any?>?) {
        // deeplink is put first, so a "deeplink" key in params replaces it.
        val extras = HashMap<String, Any?>()
        extras["deeplink"] = deeplink
        if (params != null) {
            extras.putAll(params)
        }
        switchPage(targetPage, extras)
    }

    /**
     * A cached view is returned at once. Otherwise a view is built to match the model type,
     * cached, bound to its presenter in both directions and observed for resumes.
     */
    override fun createPageView(position: Int): View {
        val model = config.pages[position]
        val pageView = pageViews[model]
        if (pageView != null) {
            return pageView!!.content
        }
        val newPage: HomePageView?
        if (model is WebPageModel) {
            newPage = SKWebPageView(context, model as WebPageModel, (window as SKHomePageWindow).lifecycle)
        } else if (model is MainPageWindow) {
            newPage =  SKMainPageViewB(context, (model as MainPageWindow), (window as SKHomePageWindow).lifecycle, windowContext)
        }  else if (model is FlutterPageParams) {
            newPage = SKFlutterPageView(context, model as FlutterPageParams, (window as SKHomePageWindow).lifecycle)
        } else {
            newPage = null
            DebugAssert.fail()
        }
        pageViews.put(model, newPage)
        val action = pagePresenters[model]
        // Flutter presenters get the extras of a showPage request that arrived before their view
        // existed.
        if (action is BaseFlutterPresenter) {
            val request = pendingRequest
            if (request != null) {
                action.mergeParams(request.extras)
            }
        }
        action!!.attachView(newPage!!)
        newPage.setPresenter(action)
        // Each resume of this page view posts a page-show statistic for its model.
        newPage.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                if (model != null) {
                    ThreadManager.execute(
                        PageShowTask(
                            windowContext,
                            model
                        )
                    )
                }
            }
        })
        return newPage.content
    }

    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem, data: Any?) {
    }

    override fun onContextMenuShow() {
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (assistModel != null) {
            (assistModel as FlutterViewProvider).releaseViews()
        }
    }

    /**
     * The argument must be an AbsWindow for the cast.
     */
    override fun onGetViewBehind(window: View): View {
        return windowManager.getViewBehind((window as AbsWindow?)!!)
    }

    /**
     * Clearing the request keeps stale extras out of views built later, and the sniffer load is
     * queued again after 800 ms.
     */
    override fun onResume(owner: LifecycleOwner) {
        this.pendingRequest = null
        postDelayedLoad(800L)
    }

    override fun onWindowExitEvent(direct: Boolean) {
        val controller = SKHomePageController.getCurrentWindow((controllerListener as SKHomePageController.Marker).controller)
        controller.clear()
    }

    /**
     * Only a BACK key on ACTION_UP is handled, and event must be non-null then. The current
     * presenter gets the first chance, then a non-home page falls back to home. On home the window
     * is cleared and popped, so from tab 2 the first back goes home and the second leaves.
     */
    override fun onWindowKeyEvent(window: AbsWindow?, code: Int, event: KeyEvent?): Boolean {
        if (code == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP) {
            if (currentPage != null) {
                if ((pagePresenters[currentPage]!!.onWindowKeyEvent(window, code, event))) {
                    return true
                }
                if (currentPage !== config.homePage) {
                    switchPage(config.homePage, null)
                    return true
                }
            }
            val controller = (controllerListener as SKHomePageController.Marker).controller
            val pageWindowController = SKHomePageController.getCurrentWindow(controller)
            pageWindowController.clear()
            controller.onWindowPop()
            controller.windowManager.popWindow(true)
            return true
        }
        return false
    }

    /**
     * Forwards the pop to every page presenter; the size check skips only the empty case.
     */
    override fun onWindowPop() {
        if (pagePresenters.size > 0) {
            for (presenter in pagePresenters.values) {
                presenter!!.onWindowPop()
            }
        }
    }

    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
    }


    override fun popBackgroundWindow(window: AbsWindow) {

    }

    /**
     * Equals the number of positions that createPageView accepts.
     */
    override fun getPageCount(): Int {
        return config.pages.size
    }

    /**
     * Presenters are created before the window is configured and a page is selected, because
     * switchPage and createPageView read pagePresenters with !!.
     */
    fun bindWindow(window: HomeWindowView) {
        this.window = window
        val model = accountModel as SKAccountModel
        for (page in config.pages) {
            var p: HomePagePresenter? = null
            if (page is WebPageModel) {
                p = WebPagePresenter()
            } else if (page is MainPageWindow) {
                p = SKMainPagePresenter(windowContext, context, window, model, docPresenter)
            } else if (page is FlutterToolEntry) {
                p = CameraToolsRouter(context, (page as FlutterToolEntry), assistModel)
            } else if (page is WebSearchView) {
                p = SearchInPagePresenter(context, (page as FlutterPageParams), assistModel, model)
            } else if (page is FlutterPageParams) {
                p = BaseFlutterPresenter(context, (page as FlutterPageParams), assistModel)
            } else {
                DebugAssert.fail()
            }
            if (p != null) {
                p!!.setPageNavigator(this)
                p!!.setBackPressHandler(this)
            }
            pagePresenters.put(page, p)
        }
        // The account model and this presenter follow the window's lifecycle, which is what drives
        // onResume and onDestroy here.
        window.lifecycle.addObserver(model)
        window.lifecycle.addObserver(this)
        (window as SKHomePageWindow).bindConfig(config, this)
        window.setPresenter(this)
        window.setBottomBarListener(object:BottomBarListener{
            // Opens the scan camera and posts a shot-click statistic tagged "convention".
            override fun onShotClick() {
                BridgeRegistry.getBrowserBridge().openScanDocumentCamera()
                ThreadManager.post(
                    2,
                    HomeShotClickTask(
                        windowContext,
                        "convention"
                    )
                )
            }
            // Switches the tab, posts a tab-click statistic and publishes the index to StudyState.
            override fun onTabSelected(index: Int, pageState: PageState2) {
                val clickPage = config.pages[index]
                switchPageWithParams(clickPage, null)
                if (clickPage != null) {
                    ThreadManager.post(2,
                        TabBarClickRunnable(
                            windowContext,
                            clickPage
                        )
                    )
                }
                StudyState.getInstance().state.setValue(index)
            }

            // A reselect on a MainPageWindow tab tells the view of currentPage that refreshing has
            // finished, if that view is a MainPageView.
            override fun onTabReselected(index: Int, pageState: PageState2) {
                notifyPageSelected(config.pages[index])
            }
        })
        // The starting page comes from the context. refresh(false) then queues the sniffer load
        // without reloading any presenter.
        switchPage(windowContext.findMatchingCard(), null)
        refresh(false)
        if(window is AbsWindow){
            popManager = NuPopManager(window as AbsWindow)
        }
        (docPresenter as MainPageDocPresenter?)?.setView(window)
        val dimenValue = DimenConstants.DEFAULT_ICON_SIZE
        BottomBarBinder(window.bottomBar.getItemViews(), window)
    }


    private fun notifyPageSelected(page: HomePageModel) {
        if (page is MainPageWindow) {
            val pageView = pageViews[currentPage]
            if (pageView is MainPageView) {
                (pageView as MainPageView).onRefreshFinished()
            }
        }
    }

    /**
     * The unchecked cast only widens the value type to nullable; the map is not copied or
     * converted.
     */
    private fun switchPageWithParams(toPage: HomePageModel, param: HashMap<String, Any>?) {
        switchPage(toPage, param as HashMap<String, Any?>?)
    }
}
