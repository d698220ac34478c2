/*
 * Shows and closes the photo viewer window in response to app messages, and acts as that window's
 * callbacks. A SHOW_PHOTO_VIEWER message carries a ready-built CommonPhotoViewerWindow in msg.obj.
 * The controller registers itself as that window's callbacks, then pushes it without animation.
 * CLOSE_PHOTO_VIEWER and the window's own exit event pop the top window only when it is a photo
 * viewer, so any other window on top stays. Key, state, context-menu and notification callbacks do
 * nothing.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.os.Message
import android.view.KeyEvent
import android.view.View
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.ui.edittext.ContextMenuItem
import message.MessageIds

class CommonPhotoViewerController : BaseController(), WindowCallbacks {

    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?) = false

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {}

    override fun onGetViewBehind(view: View?): View {
        // The view argument is ignored; the result is whichever window sits directly under the
        // current one.
        return windowManager.getWindowBehind(windowManager.currentWindow)
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
        val currentWindow = windowManager.currentWindow
        // Guard so an exit request never pops a window of another type that is on top.
        if (currentWindow is CommonPhotoViewerWindow) {
            windowManager.exitWindow(withAnimation)
        }
    }

    override fun popBackgroundWindow(window: AbsWindow?) {}

    override fun onContextMenuItemClick(item: ContextMenuItem?, anchor: Any?) = Unit

    override fun onContextMenuShow() = Unit

    override fun onContextMenuHide() = Unit

    override fun onMessage(what: Int, msg: Message?) {
        if (what == MessageIds.SHOW_PHOTO_VIEWER) {
            val photoViewerWindow = msg?.obj
            // A null message, or an obj that is not a photo viewer window, is ignored.
            if (photoViewerWindow is CommonPhotoViewerWindow) {
                SuspendHelper.runInMain {
                    // Callbacks are set before the push so the window reports to this controller
                    // from its first state change.
                    photoViewerWindow.setWindowCallBacks(this)
                    windowManager.pushWindow(photoViewerWindow, false)
                }
            }
        } else if (what == MessageIds.CLOSE_PHOTO_VIEWER) {
            val currentWindow = windowManager.currentWindow
            if (currentWindow is CommonPhotoViewerWindow) {
                // Always animated here, whereas onWindowExitEvent takes the animation flag from
                // its caller.
                windowManager.exitWindow(true)
            }
        }
    }

    override fun onNotification(what: Int, msg: Message?) {}
}
