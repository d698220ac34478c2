/*
 * IME strategy for Android R and later that uses SOFT_INPUT_ADJUST_PAN and never resizes the
 * window. The stable-layout check, mode check and logging go to ImeStrategyUtils. Nav bar fitting
 * also counts when the window's fitInsetsTypes include navigation bars.
 */
package com.alrivik.chat.input.imeani

import android.app.Activity
import android.os.Build
import android.view.WindowManager
import androidx.annotation.RequiresApi
import androidx.core.view.WindowInsetsCompat
import com.alrivik.chat.trace.ChatLogger

/**
 * Android R 及以上的 IME 策略 (SOFT_INPUT_ADJUST_PAN)
 */
@RequiresApi(Build.VERSION_CODES.R)
internal class ImeImpApi30(private val trace: ChatLogger?) : ImeImp {

    override fun isFitNavigation(activity: Activity): Boolean {
        return if (ImeImp.ImeStrategyUtils.isFitNavigation(
                this,
                activity
            )
        ) {
            // Fallback: the shared inset check failed, but the window itself still fits navigation
            // bars.
            true
        } else (activity.window.attributes.fitInsetsTypes and WindowInsetsCompat.Type.navigationBars()) != 0
    }


    override fun isLayoutStable(activity: Activity): Boolean {
        return ImeImp.ImeStrategyUtils.isLayoutStable(this, activity)
    }

    override fun applySoftInputMode(activity: Activity): Int {
        // The window is changed only when its adjust bits differ, but the log and return value are
        // the same either way.
        if (!ImeImp.ImeStrategyUtils.isSoftInputModeApplied(this, activity)) {
            activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }
        trace?.info("ImeAnimation", "set window attr (mode:SOFT_INPUT_ADJUST_PAN[32])")
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
    }

    override fun isSoftInputModeApplied(activity: Activity): Boolean {
        return ImeImp.ImeStrategyUtils.isSoftInputModeApplied(this, activity)
    }

    /**
     * Pan mode moves the window instead of resizing it, so callers are told not to expect a
     * resize.
     */
    override fun shouldResize(): Boolean {
        return false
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
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
    }
}
