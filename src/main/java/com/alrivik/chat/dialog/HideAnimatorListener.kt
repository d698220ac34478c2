/*
 * Drives the pop view during PopLayer's hide animation. It keeps the view visible while fading,
 * then on end sets it GONE and resets scale and alpha to 1 so the next show starts clean, and runs
 * onEnd.
 */
package com.alrivik.chat.dialog

import android.animation.Animator
import android.view.View

class HideAnimatorListener(private val popLayout: PopLayer, private val onEnd: () -> Unit) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        popLayout.popView?.view?.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        popLayout.popView?.view?.visibility = View.GONE
        popLayout.popView?.view?.scaleX = 1F
        popLayout.popView?.view?.scaleY = 1F
        popLayout.popView?.view?.alpha = 1F
        onEnd()
    }

    /**
     * On cancel the view keeps its partial alpha and scale; only onEnd runs.
     */
    override fun onAnimationCancel(animation: Animator) {
        onEnd()
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

}
