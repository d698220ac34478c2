/*
 * Opens and closes search windows in response to messages and keeps each pushed window in a list
 * until a close message removes it. Opening is throttled by a timestamp held in the companion
 * object, which every controller instance shares. Whenever a search window becomes the incoming
 * window, the activity's soft input mode is switched to resize.
 */
package com.talvovex.search

import android.os.Message
import android.view.WindowManager
import java.util.ArrayList
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener
import com.ucweb.common.util.SystemUtil
import message.MessageIds
import kotlin.math.abs

class ASSearchController : BaseController(), WindowSwitchListener {
    private val mWindowList: ArrayList<ASSearchWindow> = ArrayList()

    override fun onNotification(what: Int, msg: Message?) {

    }

    override fun onMessage(what: Int, msg: Message) {
        getWindowManager().addWindowSwitchListener(this)
        if (what == MessageIds.OPEN_SEARCH_WINDOW) {
            // ignore quick click in 1s
            val time = System.currentTimeMillis()
            // Because of abs, any open within 1000 ms either side of the last accepted one is
            // dropped; for example, last at 5000 and now at 5800 gives 800, so it returns. The
            // time is recorded only for accepted opens.
            if (abs(time - sLastOpenTime) < 1000L) {
                return
            }
            sLastOpenTime = time
            val args = msg.obj as? SearchArgs ?: SearchArgs()
            val window = ASSearchWindow(context, windowManager, args)
            windowManager.pushWindow(window, true)
            mWindowList.add(window)
            SystemUtil.hideSoftInput(context, window)
        } else if (what == MessageIds.CLOSE_SEARCH_WINDOW) {
            val w = msg.obj as? ASSearchWindow
            if (w != null) {
                // Only the top window can be popped, with a non-zero arg1 passed as the flag; any
                // other window is removed directly.
                if (windowManager.getCurrentWindow() == w) {
                    windowManager.popWindow(msg.arg1 != 0)
                } else {
                    windowManager.removeWindow(w, true)
                }
                mWindowList.remove(w)
            }
        }
    }

    override fun onWindowSwitch(
        type: SwitchType?,
        inWindow: AbsWindow?,
        outWindow: AbsWindow?,
        inWinIsLastElement: Boolean
    ) {
        if (inWindow is ASSearchWindow) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    private fun setSoftInputMode(mode: Int) {
        if (activity != null && activity.window != null) {
            activity.window.setSoftInputMode(mode)
        }
    }

    companion object {
        private var sLastOpenTime: Long = 0
    }
}
