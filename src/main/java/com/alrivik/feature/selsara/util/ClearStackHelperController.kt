/*
 * Handles two messages. A REPORT carrying a ClearStackParam removes the windows between the
 * current window and the one with a matching tag, then answers the param's callback on the UI
 * thread. An ON_DOUBLE_TAP pops the current window. popToWindow walks down the stack from the
 * current window, collecting windows until it meets the tag, and removes them only if the tag is
 * found.
 */
package com.alrivik.feature.selsara.util

import android.os.Message
import com.uc.base.jssdk.JSApiResult
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.ucweb.common.util.thread.ThreadManager
import message.MessageIds
import util.StringUtils

class ClearStackHelperController : BaseController() {

    override fun onMessage(what: Int, msg: Message?) {
        when (what) {
            MessageIds.REPORT -> {
                msg?.let {
                    val param = it.obj
                    if (param is ClearStackParam) {
                        // Only the callback is posted to the UI thread; the windows are removed
                        // within this call.
                        val flag = popToWindow(param.tag)
                        ThreadManager.runOnUiThread {
                            if (flag) {
                                param.callback.onResult(JSApiResult(JSApiResult.JsResultStatus.OK, ""))
                            } else {
                                param.callback.onResult(JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "not valid tag"))
                            }
                        }
                    }
                }
            }

            MessageIds.ON_DOUBLE_TAP -> {
                windowManager.popWindow(false)
            }
        }
    }

    // Walks down from the current window to the one tagged with tag and removes the windows in between.
    fun popToWindow(tag: String): Boolean {
        var waitRemoveWindow: AbsWindow? = windowManager.getCurrentWindow()
        val willRemoveWindows = mutableListOf<AbsWindow>()
        var found = false
        while (waitRemoveWindow != null) {
            val argTag = waitRemoveWindow.tag
            if (argTag is String) {
                val isFound = StringUtils.equalsIgnoreCaseLength(argTag, tag)
                if (isFound) {
                    found = true
                    break
                }
            }
            // The current window is never collected, so it stays in place; for example, with C
            // current, then B, then A tagged, only B is removed, and if C itself has the tag
            // nothing is removed and true is returned.
            if (waitRemoveWindow != windowManager.getCurrentWindow()) {
                willRemoveWindows.add(waitRemoveWindow)
            }
            waitRemoveWindow = windowManager.getWindowBelow(waitRemoveWindow)
        }
        // If no window matches, nothing is removed and false makes the caller answer "not valid
        // tag".
        if (found) {
            if (willRemoveWindows.isNotEmpty()) {
                for (window in willRemoveWindows) {
                    windowManager.removeWindow(window, false)
                }
            }
            return true
        }
        return false
    }

    override fun onNotification(what: Int, msg: Message?) {}

}
