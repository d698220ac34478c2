/*
 * Opens the multimedia viewer window on request and removes the top window when the controller is
 * destroyed. A SHOW_UGC_MULTI_MEDIA_WINDOW message carries the MultiMediaData in msg.obj. The
 * controller builds a UGCMultiMediaWindow, registers itself as that window's WindowCallbacks and
 * pushes it with animation, keeping the latest window and data in fields. Many of the other
 * callbacks are empty.
 */
package com.talvovex.mediaviewer

import android.os.Message
import android.view.KeyEvent
import android.view.View
import app.context2.AppContextHolder
import com.ui.edittext.ContextMenuItem
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import message.MessageIds

class UGCMultiMediaController : BaseController(), WindowCallbacks {

    private var currentWindow: UGCMultiMediaWindow? = null
    private var currentData: MultiMediaData? = null

    override fun onDestroy() {
        super.onDestroy()
        // Pops whatever window is on top, without animation, which need not be currentWindow.
        windowManager.popWindow(false)
        currentWindow = null
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
    }

    override fun onWindowStateChange(target: AbsWindow, stateFlag: Byte) {
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    override fun onGetViewBehind(view: View): View? {
        // For a window, returns the window beneath it; for any other view, falls back to the
        // window beneath the current top window.
        return if (view is AbsWindow) {
            windowManager.getWindowBehind(view)
        } else {
            windowManager.getWindowBehind(windowManager.getCurrentWindow())
        }
    }

    override fun onContextMenuItemClick(item: ContextMenuItem, o: Any?) {
    }

    override fun onContextMenuShow() {
    }

    override fun onContextMenuHide() {
    }

    /**
     * Leaves key events unconsumed; the viewer window handles back itself in dispatchKeyEvent.
     */
    override fun onWindowKeyEvent(target: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    override fun onMessage(what: Int, msg: Message) {
        /// 接收打开多媒体窗口的消息

        if (msg.what == MessageIds.SHOW_UGC_MULTI_MEDIA_WINDOW) {
            // A non-MultiMediaData obj becomes null here. The window is still created, and with
            // null data it shows only its black container, since neither media branch runs.
            val multiMediaData = msg.obj as? MultiMediaData
            currentData = multiMediaData

            ///  创建并显示窗口
            val win = UGCMultiMediaWindow(AppContextHolder.getContext(),windowManager,currentData)
            win.setWindowCallBacks(this)
            currentWindow = win
            (env as com.alrivik.ui.base.environment.WindowEnvironment).getWindowManager().pushWindow(win, true)
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }

}
