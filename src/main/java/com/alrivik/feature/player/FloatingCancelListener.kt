/*
 * Animator listener that detaches the manager's floating layer only when the animation is
 * cancelled; start, end and repeat do nothing.
 */
package com.alrivik.feature.player

import android.animation.Animator

class FloatingCancelListener(
    private val manager: VideoFloatingWindowManager
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {
        manager.getFloatingLayer().detachFloatingLayer()
    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
