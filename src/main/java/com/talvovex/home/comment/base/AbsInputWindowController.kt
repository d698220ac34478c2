/*
 * Forwards controller messages to subclass hooks and adjusts the activity's soft input mode when
 * windows switch. Each message first registers this controller as a window switch listener and
 * then goes to onWindowMessage; notifications go straight to onWindowNotification. On a switch, if
 * the subclass says either the incoming or the outgoing window needs input handling,
 * onSwitchSoftInputMode is applied. Entering the search page window also broadcasts an enter
 * message.
 */
package com.talvovex.home.comment.base

import android.os.Message
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener
import message.EventDispatcher
import message.MessageIds

/**
 * 提供窗口输入框软键盘控制的基础抽象类
 * The base abstract controller of a window input widget, handling the soft keyboard mode
 *
 */
abstract class AbsInputWindowController : BaseController(), WindowSwitchListener {

    override fun onMessage(what: Int, msg: Message?) {
        // Registration happens on every message, so window switches before the first message are
        // not observed.
        windowManager.addWindowSwitchListener(this)
        onWindowMessage(what, msg)
    }

    /**
     * 接收窗口消息事件
     */
    abstract fun onWindowMessage(what: Int, msg: Message?)

    override fun onNotification(what: Int, msg: Message?) {
        onWindowNotification(what, msg)
    }

    /**
     * 接收窗口通知消息事件
     */
    abstract fun onWindowNotification(what: Int, msg: Message?)

    /**
     * 窗口切换事件：进出需要处理输入的窗口时设置软键盘模式，进入搜索页时发送消息
     */
    override fun onWindowSwitch(
        type: SwitchType?,
        inWindow: AbsWindow?,
        outWindow: AbsWindow?,
        inWinIsLastElement: Boolean,
    ) {
        // Either window may be null; needHandleInput decides for each.
        if (needHandleInput(inWindow) || needHandleInput(outWindow)) {
            setSoftInputMode(onSwitchSoftInputMode)
        }
        if (inWindow is SearchPageWindow) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SEARCH_PAGE_ENTER)
        }
    }

    /**
     * 是否需要统一处理当前输入框
     */
    abstract fun needHandleInput(window: AbsWindow?): Boolean

    /**
     * 获取当前窗口的软键盘模式
     */
    abstract val onSwitchSoftInputMode: Int

    protected fun setSoftInputMode(softInputMode: Int) {
        // Nothing is applied without an activity and its window.
        if (activity != null && activity.window != null) {
            activity.window.setSoftInputMode(softInputMode)
        }
    }
}
