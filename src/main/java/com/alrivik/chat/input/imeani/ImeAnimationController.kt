/*
 * Switches the activity's soft input mode and hooks an ImeAnimationHandler into the host view when
 * the window state observable reports AFTER_POP_IN, and undoes both on AFTER_POP_OUT or DESTROY.
 * startAnimation must run before any other method here, since it creates the handler they all
 * reach through. On pop-in the window's original mode is saved and the implementation's mode
 * applied; on pop-out or destroy the saved mode is put back and the handler is reset and detached.
 */
package com.alrivik.chat.input.imeani

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.core.view.ViewCompat
import com.alrivik.chat.trace.ChatLogger
import com.alrivik.chat.window.WindowStateListener
import com.alrivik.chat.window.WindowStateObservable

/**
 * Public entry for IME animation.
 * Handles window insets animation callbacks and soft input adjustments.
 */
class ImeAnimationController(
    private val windowState: WindowStateObservable,
    private val activity: Activity,
    private val hostView: View,
    private val traceLogger: ChatLogger?,
) : AnimationHandler {

    /**
     * Picks the implementation by platform level: SDK 30 and above get ImeImpApi30, older ones
     * ImeImpLegacy, and the choice is fixed for the controller's life.
     */
    private val imp: ImeImp = if (Build.VERSION.SDK_INT >= 30) ImeImpApi30(traceLogger) else ImeImpLegacy(traceLogger)
    private lateinit var handler: ImeAnimationHandler
    /**
     * Soft input mode the window had before pop-in; null means there is nothing to restore.
     */
    private var savedSoftInputMode: Int? = null

    override fun startAnimation() {
        handler = ImeAnimationHandler(activity, imp, hostView, traceLogger)
        windowState.addStateListener { state, _ ->
            when (state) {
                WindowStateListener.State.AFTER_POP_IN -> {
                    val savedSoftInputMode = this.savedSoftInputMode
                    // The current mode is saved only when no value is saved yet and the
                    // mode is not yet applied.
                    if (savedSoftInputMode == null && !imp.isSoftInputModeApplied(activity)) {
                        this.savedSoftInputMode = activity.window.attributes.softInputMode
                    }
                    imp.applySoftInputMode(activity)
                    handler.setFitNavigationBar(imp.isFitNavigation(activity))
                    val fitNav = handler.isFitNavigationBar()
                    imp.logWindowState(activity, fitNav, traceLogger)
                    val mode = imp.softInputModeValue()
                    ViewCompat.setWindowInsetsAnimationCallback(hostView, handler)
                    ViewCompat.setOnApplyWindowInsetsListener(hostView, handler)
                    val observer = hostView.viewTreeObserver
                    observer.addOnGlobalLayoutListener(handler)
                    traceLogger?.info("ImeAnimation", "set soft mode :$mode")
                    // Requests a fresh insets pass so onApplyWindowInsets reports the current IME
                    // bottom to listeners at once, without waiting for an IME animation.
                    ViewCompat.requestApplyInsets(hostView)
                }
                WindowStateListener.State.AFTER_POP_OUT, WindowStateListener.State.DESTROY -> {
                    savedSoftInputMode?.let { mode ->
                        traceLogger?.info("ImeAnimation", " reset soft mode :$mode")
                        // The saved mode is written back only while the implementation's mode is
                        // still in effect; either way the saved value is cleared.
                        if (imp.isSoftInputModeApplied(activity)) {
                            activity.window.setSoftInputMode(mode)
                        }
                        savedSoftInputMode = null
                    }
                    // reset reports a hidden IME with bottom 0 to every listener before the hooks
                    // are removed.
                    handler.reset()
                    ViewCompat.setWindowInsetsAnimationCallback(hostView, null)
                    ViewCompat.setOnApplyWindowInsetsListener(hostView, null)
                    val observer = hostView.viewTreeObserver
                    observer.removeOnGlobalLayoutListener(handler)
                }
                else -> Unit
            }
        }
    }

    override fun getState(): AnimationSize = handler

    override fun setCallback(listener: WindowInsetsAnimationListener) {
        handler.getListeners().add(listener)
    }

    fun getActivity() = activity

    /**
     * Detaches only the two insets hooks; the layout listener and the soft input mode are undone
     * by the pop-out or destroy state.
     */
    override fun destroy() {
        ViewCompat.setWindowInsetsAnimationCallback(hostView, null)
        ViewCompat.setOnApplyWindowInsetsListener(hostView, null)
    }

    fun getTraceLogger() = traceLogger

    fun removeListener(listener: WindowInsetsAnimationListener) {
        handler.getListeners().remove(listener)
    }

    fun setSkipSoftInputCheck(v: Boolean) {
        handler.setSkipSoftInputCheck(v)
    }
}
