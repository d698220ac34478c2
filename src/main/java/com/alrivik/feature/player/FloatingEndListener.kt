/*
 * Animator listener that detaches the manager's floating layer when the animation ends, which on
 * Android also follows a cancel.
 */
package com.alrivik.feature.player

import android.animation.Animator

class FloatingEndListener(private val manager: VideoFloatingWindowManager) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        manager.getFloatingLayer().detachFloatingLayer()
    }

    override fun onAnimationCancel(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }
}
