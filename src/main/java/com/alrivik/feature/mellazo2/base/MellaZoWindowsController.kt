/*
 * Turns feature message IDs into window manager actions: it opens the result window, the history
 * page and the panel window, and closes the panel. Requests to close or go back are sent out as
 * EventDispatcher messages. It is the window callbacks for the history page and panel windows. As
 * a switch listener it sets ADJUST_RESIZE whenever a panel or result window enters or leaves. It
 * also exits the top panel when EventRegistry fires "ai_pic_regenerate". The history page is built
 * once and reused, while a new panel window is built on every open message.
 */
package com.alrivik.feature.mellazo2.base

import analytics.EventListener2
import analytics.EventRegistry
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import app.context2.AppContextHolder
import mellazo.result.MellaZoResultWindow
import mellazo.stats.MellaZoStatReporter
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger
import com.alrivik.feature.mellazo2.dialog.window.MellaZoPanelWindow
import com.alrivik.feature.mellazo2.page.MellaZoHistoryPage
import com.alrivik.feature.mellazo2.page.MellaZoResultViewNew
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener
import com.ui.edittext.ContextMenuItem
import message.EventDispatcher
import message.MessageIds
import event.NotificationIds

class MellaZoWindowsController : BaseController(), WindowCallbacks, WindowSwitchListener, EventListener2 {
    private var mellaZoHistoryPage: MellaZoHistoryPage? = null
    private var currentMellaZoPanelWindow: MellaZoPanelWindow? = null
    private var dialogDisplay: Boolean = false
    init {
        // Creating the controller subscribes it, so onEvent can receive regenerate events from
        // then on.
        EventRegistry.instance.addListener("ai_pic_regenerate", this)
    }

    /**
     * The first access builds the page with the app context and this controller as callbacks;
     * later accesses return the same instance.
     */
    private val historyPage: MellaZoHistoryPage?
        get() {
            if (mellaZoHistoryPage == null) {
                val page = MellaZoHistoryPage(AppContextHolder.getContext())
                page.setWindowCallBacks(this)
                mellaZoHistoryPage = page
            }
            return mellaZoHistoryPage
        }

    /**
     * 设置窗口的软键盘模式
     */
    private fun setSoftInputMode(flag: Int) {
        // Skips silently when there is no activity or window.
        if(activity!=null && activity.window!=null ){
            activity.window.setSoftInputMode(flag)
        }
    }

    fun closePage() {
        // Closing goes through a message and is not a direct window-manager call.
        EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_AI_PIC_PAGE, 0, 0, null)
    }

    override fun onContextMenuHide() {}

    override fun onContextMenuItemClick(item: ContextMenuItem, userData: Any) {}

    override fun onContextMenuShow() {}

    //重新生成时关闭当前面板窗口
    override fun onEvent(key: String, data: Any?) {
        if (key == "ai_pic_regenerate") {
            val currentWindow = windowManager.currentWindow
            // Also exits when there is no current window; a non-panel top window is left open.
            if (currentWindow == null || currentWindow is MellaZoPanelWindow) {
                dialogDisplay = false
                windowManager.exitWindow(false)
            }
        }
    }

    //获取指定窗口后方的视图
    override fun onGetViewBehind(view: View): View? {
        // Any view that is not a window falls back to the view behind the current window.
        return if (view is AbsWindow) {
            windowManager.getViewBehind(view)
        } else {
            windowManager.getViewBehind(windowManager.currentWindow)
        }
    }

    override fun onMessage(what: Int, msg: Message) {
        //能够接收windows切换事件
        windowManager.addSwitchListener(this)
        if (what == MessageIds.OPEN_AI_PIC_RESULT) {//如果是原生结果页
            // The result window gets its own MellaZoResultWindow callbacks rather than this
            // controller; dispatchCreate runs before the push and the params are applied after it.
            val callback = MellaZoResultWindow(windowManager)
            val resultWindow: AbsWindow = MellaZoResultViewNew(
                AppContextHolder.getContext(),
                callback
            )
            MellaZoStatReporter.reportResultPage()
            resultWindow.setWindowCallBacks(callback)
            callback.dispatchCreate()
            windowManager.pushWindow(resultWindow, true)
            // An obj of any other type is ignored, so the view model gets no params.
            if (msg.obj is MellaZoUrlQueryParams) {//用传入的参数初始化结果页
                callback.viewModel.initWithParams(msg.obj as MellaZoUrlQueryParams)
            }
        } else if (what == MessageIds.OPEN_AI_PIC_HISTORY) {//历史页面
            windowManager.pushWindow(historyPage, true)
            //刷新历史列表
            historyPage?.refresh()
        } else if(what == MessageIds.UNHANDLED_AI_PIC_MESSAGE){
            //该消息在此不处理
        } else if (what == MessageIds.OPEN_AI_PIC_PANEL) {//如果是本页
            // The previous top window is read before the push so the panel knows whether it opens
            // over the native result view.
            val curWindow = windowManager.currentWindow
            currentMellaZoPanelWindow = MellaZoPanelWindow(AppContextHolder.getContext())
            currentMellaZoPanelWindow?.setWindowCallBacks(this)
            currentMellaZoPanelWindow?.setInNativeResultView(curWindow is MellaZoResultViewNew)
            (msg.obj as Map<*, *>?)?.let { map ->
                val mode = map["mode"]
                // The map's "mode" and "data" values are used only when they have the expected
                // types; MellaZoJumpData is converted with toQueryParams.
                if (mode is MellaZoPanelNavigateManger.MellaZoPanelMode) {
                    currentMellaZoPanelWindow?.setPanelMode(mode)
                }
                val data = map["data"]
                if (data is MellaZoUrlQueryParams) {
                    currentMellaZoPanelWindow?.setPreRenderData(data)
                }
                else if (data is MellaZoJumpData) {
                    currentMellaZoPanelWindow?.setPreRenderData(data.toQueryParams())
                }
            }

            //把上一个窗口的状态栏设置到当前窗口
            if (curWindow != null && curWindow.statusBarParam != null) {
                // Carries the previous window's status bar isEnabled setting onto the new panel.
                currentMellaZoPanelWindow?.statusBarParam?.isEnabled = curWindow.statusBarParam.isEnabled
            }
            //！！！关键：这里调用push!!!
            windowManager.pushWindow(currentMellaZoPanelWindow, true)
        } else if (what == MessageIds.CLOSE_AI_PIC_PANEL) {
            // Stat info is cleared even when the panel is not the top window.
            MellaZoPanelNavigateManger.clearStatInfo()
            if (windowManager.currentWindow is MellaZoPanelWindow) {
                windowManager.exitWindow(false)
            }
        }
    }

    override fun onNotification(what: Int, msg: Message) {
        if (what == NotificationIds.REFRESH_SOFT_INPUT_MODE) {
            // Only applied when a panel or result window is on top.
            if (windowManager.currentWindow is MellaZoPanelWindow || windowManager.currentWindow is MellaZoResultViewNew) {
                //重新设置键盘模式
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {}
    /**
     * Returning false leaves key events unconsumed here.
     */
    override fun onWindowKeyEvent(window: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    override fun onWindowStateChange(absWindow: AbsWindow, state: Byte) {}
    override fun onWindowSwitch(
        switchType: SwitchType?,
        inWindow: AbsWindow?,
        outWindow: AbsWindow?,
        inWinIsLastElement: Boolean
    ) {
        // Both entering and leaving count, so popping a panel back to another window still sets
        // ADJUST_RESIZE.
        if (inWindow is MellaZoPanelWindow || outWindow is MellaZoPanelWindow || inWindow is MellaZoResultViewNew || outWindow is MellaZoResultViewNew) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        if (inWindow is SearchPageWindow) {
            EventDispatcher.getInstance().sendSimpleMessage(MessageIds.SEARCH_PAGE_SHOWN)
        }
    }

    fun pageBack() {
        // Going back is sent as a message for another handler.
        EventDispatcher.getInstance().sendMessage(MessageIds.AI_PIC_PAGE_BACK, 0, 0, null)
    }

    override fun popBackgroundWindow(absWindow: AbsWindow) {}
    fun reGenerateInNative() {
        // Does nothing unless a panel window is on top.
        if (windowManager.currentWindow is MellaZoPanelWindow) {
            windowManager.exitWindow(false)
        }
    }
}
