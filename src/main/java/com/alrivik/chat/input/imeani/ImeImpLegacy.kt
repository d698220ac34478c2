/*
 * Fallback IME strategy that uses SOFT_INPUT_ADJUST_RESIZE and tells callers to expect the window
 * to resize. Every check and the logging go straight to ImeStrategyUtils, with no extra inset
 * rules.
 */
package com.alrivik.chat.input.imeani

import android.app.Activity
import android.view.WindowManager
import com.alrivik.chat.trace.ChatLogger

/**
 * IME通用策略 (SOFT_INPUT_ADJUST_RESIZE)
 */
internal class ImeImpLegacy(private val trace: ChatLogger?) : ImeImp {

    override fun isFitNavigation(activity: Activity): Boolean {
        return ImeImp.ImeStrategyUtils.isFitNavigation(
            this,
            activity
        )
    }

    override fun isLayoutStable(activity: Activity): Boolean {
        return ImeImp.ImeStrategyUtils.isLayoutStable(this, activity)
    }

    override fun applySoftInputMode(activity: Activity): Int {
        // Leaves the window alone if its adjust bits are already resize; the log and return happen
        // either way.
        if (!ImeImp.ImeStrategyUtils.isSoftInputModeApplied(this, activity)) {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        trace?.info("ImeAnimation", "set window attr (mode:SOFT_INPUT_ADJUST_RESIZE[16])")
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    override fun isSoftInputModeApplied(activity: Activity): Boolean {
        return ImeImp.ImeStrategyUtils.isSoftInputModeApplied(this, activity)
    }

    override fun shouldResize(): Boolean {
        return true
    }

    override fun logWindowState(activity: Activity, fitNavigation: Boolean, trace: ChatLogger?) {
        ImeImp.ImeStrategyUtils.logWindowState(
            this,
            activity,
            fitNavigation,
            trace
        )
    }

    override fun softInputModeValue(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }
}
