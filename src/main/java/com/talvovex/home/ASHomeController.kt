/*
 * Opens, reuses and closes the home window (ASHomeWindow), keeps a weak reference to the one it
 * last opened or reused, and controls video playback in its recommend tab. onMessage registers the
 * global listeners on first use and then handles open, close and soft-input messages.
 * onNotification first forwards each notification to the remembered window and then re-dispatches
 * it through EventRegistry, which is how onEvent receives foreground changes alongside the
 * template follow and interaction updates. onWindowSwitch pauses or resumes recommend playback
 * based on which windows sit above the home window.
 */
package com.talvovex.home

import android.os.Message
import android.view.WindowManager
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.talvovex.home.detail.ASDetailContainer
import com.talvovex.home.tab.create_v2.CreateTabHelper
import com.talvovex.home.tab.recommend.ASHomeRecommendTabContainer
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.create.ASCreateCacheManager
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.mellazo2.dialog.window.MellaZoPanelWindow
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.feature.video.ApolloInitializer
import com.alrivik.model.SettingFlags
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener
import com.alrivik.util.AppBootstrap
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.thread.ThreadManager
import analytics.EventListener2
import analytics.EventRegistry
import app.studio.config.AiStudioConfig
import app.view2.isViewVisible
import cms.PelreTo
import action.ActionHandler
import action.ActionKeys
import ui.resource.constants.ResourceIdAllocator
import message.EventDispatcher
import message.MessageIds
import event.NotificationIds
import java.lang.ref.WeakReference
import org.json.JSONObject

class ASHomeController : BaseController(), WindowSwitchListener, ActionHandler, EventListener2 {

    /**
     * Weak, so this controller does not keep a closed window alive. It is null until the first
     * OPEN_AS_HOME and reset on CLOSE_AS_HOME, and get() can still return null afterwards, so
     * every reader null-checks it.
     */
    private var mWindowRef: WeakReference<ASHomeWindow?>? = null

    init {
        // The companion's getWindowMgr reads Self, so the most recently constructed controller
        // wins.
        Self = this
    }

    /**
     * Called only from the first STARTUP_FINISHED notification. It delays cache preparation by the
     * CMS value, which defaults to 1000 ms.
     */
    private fun onStartupFinish() {
        ThreadManager.postDelayed(2, {
            ASCreateCacheManager.prepareCacheAsync()
        }, PelreTo.getLongValue("cms_as_create_tab_cache_prepare_delay", 1000L))
    }

    /**
     * Runs after every OPEN_AS_HOME but loads only when the canvas library is not yet available.
     */
    private fun preloadASEditBundle() {
        val loader = LNCanvasViewLibLoader.Companion
        if (!loader.isLibAvailable()) {
            loader.loadLibWithPriority(null, false)
        }
    }

    /**
     * 监听注册，防止重复注册
     */
    private var isEventsRegister = false

    /**
     * 注册全局监听事件。单次生命周期内，只会注册一次
     */
    private fun registerEventListeners() {
        if (isEventsRegister) return
        isEventsRegister = true
        EventRegistry.run {
            //收到这个通知表示作品信息有更新
            addListener("aigc_template_interact_info_update", this@ASHomeController)
            //关注作者状态刷新
            addListener("aigc_template_follow_status_change", this@ASHomeController)
            // This id arrives through the EventRegistry.dispatch at the end of onNotification,
            // keyed by its string form.
            addListener(NotificationIds.FOREGROUND_STATE_CHANGED.toString(), this@ASHomeController)

        }
    }

    /**
     * 窗口切换时需要重新设置软键盘模式
     */
    private fun setSoftInputMode(mode: Int) {
        // Does nothing while the controller has no activity.
        activity?.window?.setSoftInputMode(mode)
    }

    /**
     * 当前 Tab 为推荐流时返回其详情容器
     */
    private fun tryGetASDetailContainerIfCurTab(): ASDetailContainer? {
        // Has a side effect: whenever the recommend tab is current, it also sets the client scene
        // type to RECOMMEND_FLOW. For any other tab it returns null and leaves the scene type
        // unchanged.
        return when (val tabWidget = mWindowRef?.get()?.currentTabWidget) {
            is ASHomeRecommendTabContainer -> {
                ASClientEventModel.sceneType = AIStudioSceneType.RECOMMEND_FLOW
                tabWidget.asDetailContainer
            }

            else -> null
        }
    }

    /**
     * Writes the current window only when a result map is supplied, and returns false in every
     * case.
     */
    override fun handleAction(aAction: Int, aData: Map<Any, Any>?, aResultData: MutableMap<Any, Any>?): Boolean {
        if (aAction == 9) {  //获取当前窗口
            aResultData?.put(ActionKeys.RESULT_WINDOW, windowManager.getCurrentWindow())
        }
        return false
    }

    override fun onEvent(event: String, data: Any?) {
        // Both JSON events walk every tab in ASHomeIdeaModel.tabDataMap and apply the payload to
        // each cached template. Events whose data is not a JSONObject are ignored.
        if ("aigc_template_follow_status_change" == event && data is JSONObject) {
            ThreadManager.post(3) {
                //更新关注状态
                ASHomeIdeaModel.tabDataMap.values.forEach { tabData ->
                    tabData.templateList?.forEach { tplData ->
                        ASHomeUtil.updateAuthorFollow(tplData, data)
                    }
                }
            }
        } else if ("aigc_template_interact_info_update" == event && data is JSONObject) {
            ThreadManager.post(3) {
                //更新互动信息
                ASHomeIdeaModel.tabDataMap.values.forEach { tabData ->
                    tabData.templateList?.forEach { tplData ->
                        ASHomeUtil.updateInteractInfo(tplData, data)
                    }
                }
            }
        } else if (NotificationIds.FOREGROUND_STATE_CHANGED.toString() == event) {
            // Acts only while the remembered home window is topmost. The cast below holds because
            // that window is an ASHomeWindow.
            if (windowManager.getCurrentWindow() == mWindowRef?.get()) {
                val currentTabWidget = (windowManager.getCurrentWindow() as ASHomeWindow).currentTabWidget
                if (currentTabWidget is ASHomeRecommendTabContainer) {
                    val asDetailContainer = currentTabWidget.asDetailContainer
                    asDetailContainer?.setPlaybackVisible(RuntimeSettings.sIsForeground)
                }
            }
        }
    }


    override fun onMessage(msgID: Int, msg: Message) {
        //统一在这里注册监听事件
        registerEventListeners()

        windowManager.addWindowSwitchListener(this)
        // Always builds a new window and hands it to the dispatcher as PUSH_WINDOW; mWindowRef is
        // not set here. A saved tab type is restored unless it is negative or 2, for example -1
        // (the default) gives 1, 2 gives 1 and 3 gives 3.
        if (msgID == ResourceIdAllocator.ID_SLOT_2) {
            val openParams = if (msg.obj is OpenParams) msg.obj as OpenParams else OpenParams()
            val savedTabType = SettingFlags.getIntValue(
                "282D53F427BE9F7EE5C5CE3AAD7DD5B8",
                -1
            )
            if (savedTabType >= 0 && savedTabType != 2) {
                openParams.setTabType(savedTabType)
            } else {
                openParams.setTabType(1)
            }

            val window = ASHomeWindow(activity, context, windowManager, openParams)
            val m = Message.obtain()
            m.what = MessageIds.PUSH_WINDOW
            m.obj = window
            m.data.putBoolean("IS_FOREGROUND", true)
            m.data.putBoolean("NEED_RESTRICT_BY_COUNT", true)
            EventDispatcher.getInstance().sendMessage(m)
        } else if (msgID == ResourceIdAllocator.ID_SLOT_3) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else if (msgID == MessageIds.OPEN_AS_HOME) {
            //打开 AI 创作入口时预加载 apollo
            ApolloInitializer.preload(AppBootstrap.getApplication())
            // ENTER_AS_HOME is sent before any window is chosen or created.
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.ENTER_AS_HOME)
            val openParams = if (msg.obj is OpenParams) msg.obj as OpenParams else OpenParams()

            //入口开关管控兜底
            if (openParams.getTabType() == 3 && !AiStudioConfig.instance.isEditEntryEnabled) {
                openParams.setTabType(1)
            } else if (openParams.getTabType() == 4 && !AiStudioConfig.instance.isRecommendEntryEnabled) {
                openParams.setTabType(1)
            }

            // Chooses between three cases. If the top window is already a home window, it is
            // updated in place; if the remembered window is still in the manager, it is updated
            // and popped to; otherwise a new window is pushed.
            val topWindow: AbsWindow? = windowManager.getCurrentWindow()
            val homeWindow: ASHomeWindow
            if (topWindow is ASHomeWindow) {
                homeWindow = topWindow
                topWindow.applyOpenParams(openParams)
            } else {
                val curHomeWin = mWindowRef?.get()
                if (curHomeWin != null && windowManager.containsWindow(curHomeWin)) {
                    homeWindow = curHomeWin
                    curHomeWin.applyOpenParams(openParams)
                    windowManager.popToWindow(curHomeWin, false)
                } else {
                    // Only for a newly created window opened on tab 1 with a page source
                    // containing "quark_homepage". The saved tab type is applied here, after the
                    // entry-switch checks above.
                    if (openParams.getTabType() == 1 && openParams.getPageSource()
                            ?.contains("quark_homepage") == true
                    ) {
                        val savedTabType = SettingFlags.getIntValue(
                            "282D53F427BE9F7EE5C5CE3AAD7DD5B8",
                            -1
                        )
                        if (savedTabType >= 0 && savedTabType != 2) {
                            openParams.setTabType(savedTabType)
                        }
                    }
                    val window = ASHomeWindow(activity, context, windowManager, openParams)
                    homeWindow = window
                    windowManager.pushWindow(window, openParams.enabled)
                }
            }
            // Whichever window was chosen becomes the remembered one.
            mWindowRef = WeakReference(homeWindow)

            SystemUtil.onWindowOpened(context, homeWindow)
            preloadASEditBundle()
        } else if (msgID == MessageIds.CLOSE_AS_HOME) {
            // Only ASHomeWindow objects are handled. arg1 == 1 is passed to popWindow when the
            // window is on top; otherwise it is removed from the stack. The reference is cleared
            // in both cases.
            val homeWin = msg.obj
            if (homeWin is ASHomeWindow) {
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.EXIT_AS_HOME)
                val win = homeWin
                if (windowManager.getCurrentWindow() === win) {
                    windowManager.popWindow(msg.arg1 == 1)
                } else {
                    windowManager.removeWindow(win, true)
                }
                mWindowRef = null
            }
        }
    }

    override fun onNotification(msgID: Int, msg: Message) {
        // The window sees each notification before the tab handling and the re-dispatch below.
        val curHomeWin = mWindowRef?.get()
        if (curHomeWin != null) {
            curHomeWin.onNotification(msgID, msg)
        }

        when {
            NotificationIds.CREATE_TAB_REFRESH == msgID || NotificationIds.CREATE_TAB_RELOAD == msgID -> {
                CreateTabHelper.showPlaceholderCards()
            }

            NotificationIds.STARTUP_FINISHED == msgID -> {
                // isFirstStarted lives in the companion, so cache preparation runs for the first
                // STARTUP_FINISHED only, even across controller instances.
                if (isFirstStarted) {
                    onStartupFinish()
                }
                isFirstStarted = false
            }
        }
        // Every notification, including those handled above, is re-dispatched to EventRegistry
        // listeners under its id string.
        EventRegistry.dispatch(msgID.toString(), msg.obj)
    }

    override fun onWindowSwitch(
        switchType: SwitchType,
        fromWindow: AbsWindow,
        toWindow: AbsWindow,
        changeBetweenAbsWindow: Boolean
    ) {
        // The soft input mode is reset whenever a panel window or a home window is on either side
        // of the switch.
        if (fromWindow is MellaZoPanelWindow || toWindow is MellaZoPanelWindow
            || fromWindow is ASHomeWindow || toWindow is ASHomeWindow
        ) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // Leaving the search page sends EXIT_AS_HOME whether or not a home window exists.
        if (fromWindow is SearchPageWindow) {
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.EXIT_AS_HOME)
        }

        val curHomeWin = mWindowRef?.get()
        if (curHomeWin == null) return
        if (fromWindow == curHomeWin) {
            //刷新theme色值
            (fromWindow as ASHomeWindow).onThemeChange()

            val asDetailContainer = tryGetASDetailContainerIfCurTab()
            asDetailContainer?.setPlaybackVisible(true)
        } else if (toWindow == curHomeWin) {
            // Entering the home window from a window that is not a flow window hides playback;
            // coming from a flow window leaves it as it was.
            if (!ASHomeUtil.isFlowWindow(fromWindow)) {
                val asDetailContainer = tryGetASDetailContainerIfCurTab()
                asDetailContainer?.setPlaybackVisible(false)
            }
            (toWindow as ASHomeWindow).setNavigationBarDark(false)
        } else { //前后窗口都不是首页
            val asDetailContainer = tryGetASDetailContainerIfCurTab()
            if (!ASHomeUtil.isFlowWindow(fromWindow)) {
                //如果切走的窗口不覆盖AS房间页，暂停AS房间页视频播放
                asDetailContainer?.setPlaybackVisible(false)
            } else {
                //AS房间页必须显示，并且其上层窗口都不隐藏AS房间页时，才恢复房间页视频播放
                var visible = isViewVisible(curHomeWin)
                // Walks down from the top of the current stack until the home window is reached,
                // and any non-flow window on the way hides playback. For example, [home, flowA,
                // other] gives false, while [home, flowA] keeps isViewVisible(home). If the home
                // window is not in this stack, the walk checks every window down to null.
                var preWin = windowManager.getTopWindow(windowManager.getCurrentStackIndex())

                while (preWin != null && preWin != curHomeWin) {
                    if (!ASHomeUtil.isFlowWindow(preWin)) {
                        visible = false
                    }
                    preWin = windowManager.getPreviousWindow(preWin)
                }
                asDetailContainer?.setPlaybackVisible(visible)
            }
        }
    }

    companion object {
        private var Self: ASHomeController? = null
        private var isFirstStarted = true

        /**
         * Returns null until a controller has been constructed.
         */
        @JvmStatic
        fun getWindowMgr(): WindowManager2? {
            return Self?.windowManager
        }
    }
}
