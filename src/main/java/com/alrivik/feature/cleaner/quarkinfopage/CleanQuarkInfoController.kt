/*
 * Shows a CleanQuarkInfoWindow on one message and, on another, tells the last shown window to post
 * its clean task, which is skipped if no window was shown or it has been collected.
 */
package com.alrivik.feature.cleaner.quarkinfopage

import android.os.Message
import com.alrivik.ui.base.controller.BaseController
import java.lang.ref.WeakReference
import message.MessageIds

class CleanQuarkInfoController : BaseController() {
    private var cleanQuarkInfoWindow: WeakReference<CleanQuarkInfoWindow>? = null

    override fun onMessage(what: Int, msg: Message?) {
        if (what == MessageIds.MSG_SHOW_CLEAN_QUARK_INFO_WINDOW) {
            // A null or non-map obj gives null, which is passed on to the window.
            val mutableMap = msg?.obj as? Map<String, String>
            val window = context.run {
                CleanQuarkInfoWindow(this, windowManager, mutableMap)
            }
            cleanQuarkInfoWindow = WeakReference(window)
            windowManager.pushWindow(window, false)
        } else if (what == MessageIds.MSG_START_CLEAN_QUARK_INFO_TASK) {
            cleanQuarkInfoWindow?.get()?.postCleanTask()
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }
}
