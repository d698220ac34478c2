/*
 * Window lifecycle owner that swallows the back key's release while the photo viewer is open and
 * passes every other key event to the parent.
 */
package app.comment

import android.view.KeyEvent
import app.window.lifecycle.WindowLifecycleOwner
import com.seltarel.photoviewer.PhotoViewer
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

class PanelLifecycleHelper(windowManager: WindowManager2) : WindowLifecycleOwner(windowManager) {

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // The event is unwrapped with !! only after the back key code matches, so a back key event
        // must not be null.
        if (keyCode == KeyEvent.KEYCODE_BACK && event!!.action == KeyEvent.ACTION_UP && PhotoViewer.isOpen()) {
                // Consume the back-key release while the photo viewer is open
                return true
        }
        return super.onWindowKeyEvent(window, keyCode, event)
    }

}
