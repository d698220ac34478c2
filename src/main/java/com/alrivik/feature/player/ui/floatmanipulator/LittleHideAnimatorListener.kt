package com.alrivik.feature.player.ui.floatmanipulator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Hides the little manipulator once its hide animation has finished.
 */
class LittleHideAnimatorListener(private val target: FloatingLittleManipulator) :
    AnimatorListenerAdapter() {

    /**
     * Fires on both normal end and cancellation, so a cancelled hide animation still leaves the
     * view GONE.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        target.visibility = View.GONE
    }
}
