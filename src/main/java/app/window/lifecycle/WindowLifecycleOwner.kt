/*
 * Adapts window-manager callbacks to an androidx Lifecycle so observers can follow a window's
 * lifetime. Events arrive either through the explicit dispatch methods or through
 * onWindowStateChange. That method maps state codes into start and resume, pause and stop, or
 * destroy. Both paths drive the same lazily created LifecycleRegistry. Back-key release and exit
 * requests are forwarded to the given WindowManager2, which also answers which window sits behind
 * another.
 */
package app.window.lifecycle

import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.alrivik.feature.mellazo2.photoviewer.MellaZoPhotoViewerHelper as PhotoViewerHelper
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.ui.edittext.ContextMenuItem

open class WindowLifecycleOwner(val windowManager: WindowManager2) : WindowCallbacks,
    LifecycleOwner {
    /**
     * Created on first access, which is the first lifecycle read or the first event sent.
     */
    private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }

    override val lifecycle: Lifecycle get() {
        return lifecycleRegistry
    }

    fun dispatchCreate() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
    }

    /** Window came to the front (AbsLifecycleWindow drives the events itself): started, then resumed. */
    fun dispatchResume() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    fun dispatchPause() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    fun dispatchStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    fun dispatchDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override fun onGetViewBehind(view: View?): View {
        val windowBehind =
            windowManager.getWindowBehind(if (view == null) windowManager
                .topWindow else view as AbsWindow)
        return windowBehind
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
        windowManager.exitWindow(withAnimation)
    }

    /**
     * The context-menu and background-window callbacks are accepted and ignored.
     */
    override fun onContextMenuItemClick(item: ContextMenuItem?, data: Any?) {

    }

    override fun popBackgroundWindow(window: AbsWindow?) {

    }

    override fun onContextMenuHide() {

    }

    override fun onContextMenuShow() {

    }

    override fun onWindowStateChange(window: AbsWindow?, state: Byte) {
        // Codes not listed fall through and change nothing. For example, from RESUMED code 3 sends
        // ON_PAUSE then ON_STOP, leaving the registry CREATED, and then tells PhotoViewerHelper
        // the window left.
        when (state.toInt()) {
            // 窗口进入前台
            17, 1, 0 -> {
                // The guard keeps a destroyed registry from being moved back to started or
                // resumed.
                if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                }
            }

            // 窗口退到后台
            3, 16, 4 -> {
                if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    PhotoViewerHelper.onWindowLeave()
                }
            }

            // 窗口销毁
            13 -> {
                // Unlike the other branches, this one has no guard, so it runs whatever the
                // current state.
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                PhotoViewerHelper.onWindowLeave()
            }
        }
    }

    override fun onWindowKeyEvent(window: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the release of the back key exits the window, without animation. The press and
        // every other key return false and are not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_UP) {
                onWindowExitEvent(false)
                return true
            }
        }
        return false
    }
}
