/*
 * Drives the pop view during PopLayer's show animation. It makes the view visible at start, and on
 * end pins it visible at full scale and alpha before running onEnd. On cancel only onEnd runs,
 * leaving partial values.
 */
package com.alrivik.chat.dialog

import android.animation.Animator
import android.view.View

class ShowAnimatorListener(private val popLayout: PopLayer, private val onEnd: () -> Unit) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        popLayout.popView?.view?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        popLayout.popView?.view?.visibility = View.VISIBLE
        popLayout.popView?.view?.scaleX = 1F
        popLayout.popView?.view?.scaleY = 1F
        popLayout.popView?.view?.alpha = 1F
        onEnd()
    }

    override fun onAnimationCancel(animation: Animator) {
        onEnd()
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

}
