package com.brarelor.entrance

import android.os.Message
import app.aitool2.AiToolRequest
import com.alrivik.ui.base.controller.BaseController
import com.brarelor.AIStudioMainConfig
import com.brarelor.BrareLorMainWindow
import java.lang.ref.WeakReference
import message.MessageIds

/**
 * Controller of the AI editor entrance. AI_EDITOR_FIRST opens the editor main window for the
 * config (or the tool request) in the message; AI_EDITOR_SECOND closes the window it opened.
 */
class BrareLorStudioController : BaseController() {

    /** Weak so a popped window is not kept alive by this controller. */
    private var mainWindow: WeakReference<BrareLorMainWindow>? = null

    override fun onMessage(what: Int, msg: Message?) {
        if (what == MessageIds.AI_EDITOR_FIRST) {
            val config = when (val obj = msg?.obj) {
                is AIStudioMainConfig -> obj
                is AiToolRequest -> AIStudioMainConfig(AIStudioMainConfig.Type.MAIN, obj)
                else -> return
            }
            val window = BrareLorMainWindow(context, config)
            mainWindow = WeakReference(window)
            windowManager.pushWindow(window, true)
        } else if (what == MessageIds.AI_EDITOR_SECOND) {
            // Only the window this controller opened is closed.
            val window = mainWindow?.get() ?: return
            windowManager.closeWindow(window, true)
            mainWindow = null
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }
}
