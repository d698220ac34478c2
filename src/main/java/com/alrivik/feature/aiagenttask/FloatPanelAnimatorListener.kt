/*
 * Clears the panel's hasFolded flag when an animation ends; the other callbacks do nothing.
 */
package com.alrivik.feature.aiagenttask

import android.animation.Animator

class FloatPanelAnimatorListener(private val panel: AiAgentTaskFloatPanel) : Animator.AnimatorListener {
    override fun onAnimationEnd(animation: Animator) {
        panel.hasFolded = false
    }

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
