package com.alrivik.feature.study.main.practice.vmodel

import com.alrivik.feature.study.edit.sign.CyleRioWindow2
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

/**
 * Lets the practice view models toggle the visibility of their window through the same
 * WindowManager2 given to the window base class.
 */
abstract class PracticeVModelBase(private val windowManager: WindowManager2) : CyleRioWindow2(windowManager) {

    fun setWindowVisible(visible: Boolean) {
        windowManager.setVisible(visible)
    }
}
