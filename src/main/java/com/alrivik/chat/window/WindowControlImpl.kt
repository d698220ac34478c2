/*
 * Carries out the chat window actions through WindowManager2: suspending calls closeWindow and
 * dismissing removes the held window.
 */
package com.alrivik.chat.window

import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

class WindowControlImpl(
    private val windowManager: WindowManager2
) : ChatWindowActions {

    /**
     * Must be set before dismiss is called, or the lateinit access throws.
     */
    lateinit var window: AbsWindow

    override fun setSuspended(suspended: Boolean) {
        windowManager.closeWindow(suspended)
    }

    override fun dismiss() {
        windowManager.removeWindow(window, true)
    }
}
