/*
 * Describes how a soft-input strategy reads and sets an activity window for IME animation: nav bar
 * fitting, stable layout, adjust mode, and logging. Each implementation supplies its own mode
 * through softInputModeValue. The ImeStrategyUtils helpers hold the checks both strategies share
 * and take that implementation as an argument.
 */
package com.alrivik.chat.input.imeani

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import androidx.core.view.ViewCompat
import app.context2.Logger2
import app.sysinfo.ScreenUtil
import com.alrivik.chat.trace.ChatLogger

internal interface ImeImp {

    fun isFitNavigation(activity: Activity): Boolean

    fun isLayoutStable(activity: Activity): Boolean

    fun applySoftInputMode(activity: Activity): Int

    fun isSoftInputModeApplied(activity: Activity): Boolean

    fun shouldResize(): Boolean

    fun logWindowState(activity: Activity, fitNavigation: Boolean, trace: ChatLogger?)

    fun softInputModeValue(): Int

    /**
     * Shared checks that the strategies delegate to; they only read the decor view and window
     * attributes, except logWindowState, which also logs.
     */
    object ImeStrategyUtils {

        fun isLayoutStable(imp: ImeImp, activity: Activity): Boolean {
            val view = activity.window.decorView
            val layoutFlag = view.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val result = layoutFlag != 0
            Logger2.check(result, true, " ")
            return result
        }


        /**
         * Result is true only when a navigation bar exists and is not hidden, and the root insets
         * are null or show a bottom system inset above 0.
         */
        fun isFitNavigation(imp: ImeImp, activity: Activity): Boolean {
            var fitNavigation = false
            //  见 [ScreenUtil.hasNavigationBar]
            //   未设置 SYSTEM_UI_FLAG_HIDE_NAVIGATION 时, 能获取具体导航高度(extraInsets.bottom) 才算 [fitNavigation]
            if (ScreenUtil.hasNavigationBar(activity)) {
                val view = activity.window.decorView
                if (view.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0) {
                    val rootInsets = ViewCompat.getRootWindowInsets(view)
                    if (rootInsets != null) {
                        val naviInfo: Rect? =
                            if (rootInsets.systemWindowInsetBottom > 0) Rect(
                                0,
                                0,
                                0,
                                rootInsets.systemWindowInsetBottom
                            ) else null
                        // Insets exist but report no bottom inset, so the bar cannot be fitted.
                        if (naviInfo == null || naviInfo.bottom <= 0) {
                            return fitNavigation
                        }
                    }
                    // Reached also when root insets are still null, so a view without insets
                    // counts as fitted.
                    fitNavigation = true
                }
            }
            return fitNavigation
        }


        /**
         * Matches when the adjust bits equal the strategy's mode, or the whole mode equals it.
         * Example: 37 (adjust pan 32 plus state flag 5) masks to 32, so it matches the pan
         * strategy.
         */
        fun isSoftInputModeApplied(imp: ImeImp, activity: Activity): Boolean {
            val mode = activity.window.attributes.softInputMode
            return mode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST == imp.softInputModeValue() || imp.softInputModeValue() == activity.window.attributes.softInputMode
        }

        /**
         * Only reads the three layout flags and sends them at debug level; a null trace logs
         * nothing.
         */
        fun logWindowState(imp: ImeImp, activity: Activity, fitNavigation: Boolean, trace: ChatLogger?) {
            val view = activity.window.decorView
            val systemUiFlag = view.systemUiVisibility
            val layoutStable =
                systemUiFlag and View.SYSTEM_UI_FLAG_LAYOUT_STABLE != 0
            val fullscreen =
                systemUiFlag and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN != 0
            val layoutHideNavigation =
                systemUiFlag and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION != 0
            trace?.debug(
                "ImeAnimation",
                "window state fitNavigation:$fitNavigation LAYOUT_STABLE:$layoutStable, FULLSCREEN:$fullscreen, LAYOUT_HIDE_NAVIGATION:$layoutHideNavigation"
            )
        }
    }

}
