/*
 * Crossfades two optional panels as a float ValueAnimator runs, setting the outgoing view's alpha
 * to one minus the animated value.
 */
package com.alrivik.chat.input

import android.animation.ValueAnimator

class CrossfadeAnimatorListener(
    private val fromPanel: AnimatedPanel?,
    private val toPanel: AnimatedPanel?,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value: Float = animation.animatedValue as Float
        fromPanel?.getView()?.alpha = 1 - value
        // At an animated value of 0.25, the incoming panel is at alpha 0.25.
        toPanel?.getView()?.alpha = value
    }
}
