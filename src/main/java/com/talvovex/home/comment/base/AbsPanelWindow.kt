/*
 * Sets up a window that is fully transparent, not single-top, and has no background, swipe gesture
 * or edge slide. Its push animation is shortened to 3 ms so the window appears almost at once.
 */
package com.talvovex.home.comment.base

import android.content.Context
import android.graphics.Color
import android.view.animation.Animation
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

abstract class AbsPanelWindow(context: Context) : AbsWindow(context) {
    init {
        setWindowTransparent(true)
        setTransparent(true)
        setSingleTop(false)
        setEnableBackground(false)
        statusBarParam.setBackgroundColor(Color.TRANSPARENT)
        layerContainer.setBackgroundColor(Color.TRANSPARENT)
        setBackgroundColor(Color.TRANSPARENT)
        setEnableSwipeGesture(false)
        setEnableEdgeSlide(false)
        setEnableSwipeGesture(false)
    }

    override fun getPushAnimation(): Animation? {
        // A null animation from the superclass is returned unchanged.
        val animation: Animation? = super.getPushAnimation()
        if (animation != null) {
            animation.setDuration(3)
        }
        return animation
    }
}
