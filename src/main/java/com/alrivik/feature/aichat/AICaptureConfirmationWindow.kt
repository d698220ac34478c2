/*
 * Hosts the capture confirmation screen as a full window with swipe gestures and the status bar
 * turned off. Its only layer is the experimental or the standard view, chosen by useExpView, both
 * sharing the same model, lifecycle owner and state machine. Each window state change runs the
 * base handling first, then goes to the shared WindowStateMachine. The page name and spm identify
 * this page for statistics.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import app.stat4.PageIdentity
import com.alrivik.chat.window.WindowStateMachine
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

class AICaptureConfirmationWindow(
    activity: Activity, model: AIChatConfirmationVModel,
    lifecycleOwner: LifecycleOwner,
    useExpView: Boolean,
    private val windowState: WindowStateMachine,
) : AbsWindow(activity),
    PageIdentity {

    override fun getPageName(): String = "page_chat_camera"

    override fun getSpm(): String = "a2s0k.quark_chat_camera"

    override fun onWindowStateChange(stateFlag: Byte) {
        super.onWindowStateChange(stateFlag)
        windowState.onQuarkWindowStateChange(this, stateFlag)
    }

    init {
        windowGroup = "camera"
        setEnableSwipeGesture(false)
        // API 30 (R) and later pan the window for the keyboard; older versions resize it.
        windowSoftInputMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN else WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        setStatusBarShow(false)
        setWindowStatusBarMode(1)
        addLayer(
            if (useExpView) AICaptureConfirmationExpView(
                activity, windowState,
                lifecycleOwner, model
            )
            else AICaptureConfirmationView(
                activity, windowState,
                lifecycleOwner,
                model
            )
        )
    }
}
