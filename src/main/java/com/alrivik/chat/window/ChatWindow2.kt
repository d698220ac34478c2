/*
 * Hosts a chat window, measures how long it stays visible and reports that time as a stat event,
 * and passes key and window-state events on to its view model. onWindowShown starts the timer.
 * onWindowHidden, onDestroy and onActiveChanged(false) each report the elapsed time and reset the
 * timer. Because the timer is reset to 0 after a report, each start yields at most one report. Key
 * events reach the view model first; a back key release it leaves unhandled exits the window.
 */
package com.alrivik.chat.window

import android.app.Activity
import android.view.KeyEvent
import chatstat.ChatStatParams
import com.alrivik.chat.ChatWindowContext
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import app.delegate2.AccountDelegateHolder
import app.delegate2.StatDelegateHolder
import app.stat4.SpmUtils
import app.stat4.StatEvent
import windowhost.WindowHost

class ChatWindow2(
    private val windowContext: ChatWindowContext,
    activity: Activity,
    windowManager: WindowManager2,
    windowControl: ChatWindowActions
) : WindowHost(windowManager) {
    /**
     * Start of the current visible interval in epoch milliseconds; 0 means no interval is running.
     */
    private var stayStartTime: Long = 0
    /**
     * True between onWindowShown and onWindowHidden, so onActiveChanged(true) restarts timing only
     * while the window is shown.
     */
    private var active: Boolean = false
    val viewModel: ChatViewVModel = ChatViewVModel(
        windowContext,
        activity,
        windowControl,
        lifecycleOwner
    )

    private fun reportStayTime() {
        // For example, shown at 1000 and hidden at 4000 gives a duration of "3000".
        if (stayStartTime > 0) {
            val stayTime = System.currentTimeMillis() - stayStartTime
            val ev = StatEvent.create(
                windowContext.pageName,
                "chat_stay_time",
                SpmUtils.withPrefixAndTwoParts(
                    "0", "0", "0"
                ),
                "quark_chat"
            )
            val map = ChatStatParams.build(windowContext, null)
            map["duration"] = stayTime.toString()
            // "1" when the account is logged in, otherwise "0".
            map["login_type"] = if (AccountDelegateHolder.instance.delegate.isLoggedIn()) "1" else "0"
            StatDelegateHolder.instance.delegate.reportStatus(19999, ev!!, map)
            // Reset so a later hide or destroy does not report the same interval again.
            stayStartTime = 0
        }
    }

    fun onActiveChanged(newActive: Boolean) {
        // newActive does not update the active field; that field follows only window shown and
        // hidden.
        if (newActive) {
            if (active) {
                stayStartTime = System.currentTimeMillis()
            }
        } else {
            reportStayTime()
        }
    }

    override fun onWindowShown() {
        active = true
        stayStartTime = System.currentTimeMillis()
    }

    override fun onWindowHidden() {
        active = false
        reportStayTime()
    }

    override fun onDestroy() {
        super.onDestroy()
        reportStayTime()
    }

    override fun onWindowKeyEvent(win: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        // The view model gets the first chance, so a key it consumes never triggers the back
        // handling below.
        if (viewModel.onKeyEvent(keyCode, event)) {
            return true
        }
        // Acting only on ACTION_UP handles one back press once rather than on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onWindowExitEvent(false)
            return true
        }
        return false
    }

    override fun onWindowStateChange(win: AbsWindow?, newState: Byte) {
        // Base handling runs before the state is logged and passed to the view model.
        super.onWindowStateChange(win, newState)
        windowContext.logTrace.info("ChatWindowVModel", "onWindowStateChange: $win, $newState")
        viewModel.onWindowStateChanged(win, newState)
    }
}
