/*
 * Feeds a DynamicContentAnimator's listener from a 0-to-1 ValueAnimator, reporting each new
 * fraction together with the previous one. In this class stop() runs the ValueAnimator and start()
 * cancels it, which is how ContentAnimationController launches and halts it.
 */
package com.alrivik.chat.input.imeani

import android.animation.Animator
import android.animation.ValueAnimator

class BarAnimationConfig :
    DynamicContentAnimator(false), Animator.AnimatorListener {

    val animator = ValueAnimator.ofFloat(0F, 1F).apply {
        addUpdateListener { dispatchAnimationUpdate(it) }
        addListener(this@BarAnimationConfig)
    }

    /**
     * Holds the previous fraction; it is reset to 0 on start and end so each run's first step is
     * measured from 0.
     */
    private var fraction = 0F

    private fun dispatchAnimationUpdate(animation: ValueAnimator) {
        listener?.onProgress(animation.animatedFraction, fraction)
        fraction = animation.animatedFraction
    }

    override fun start() {
        animator.cancel()
    }

    override fun stop() {
        animator.start()
    }

    override fun onAnimationStart(animation: Animator) {
        fraction = 0F
        listener?.onStart()
    }

    override fun onAnimationEnd(animation: Animator) {
        listener?.onEnd()
        fraction = 0F
    }

    override fun onAnimationCancel(animation: Animator) {
        listener?.onCancel()
    }

    override fun onAnimationRepeat(animation: Animator) {
        listener?.onEnd()
    }
}
