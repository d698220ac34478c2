package com.alrivik.feature.study.main.practice.vmodel

import android.view.View
import com.alrivik.feature.study.edit.sign.CyleRioWindow2
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

/**
 * Lets the practice view models toggle the visibility of their window through the same
 * WindowManager2 given to the window base class.
 */
abstract class PracticeVModelBase(private val windowManager: WindowManager2) : CyleRioWindow2(windowManager) {

    fun setWindowVisible(visible: Boolean) {
        // WindowManager2 has no visibility switch: the window on top (this model's window while it is
        // shown) is hidden or shown as a view.
        windowManager.currentWindow?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
