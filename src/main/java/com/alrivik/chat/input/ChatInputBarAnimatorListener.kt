/*
 * Ends a bar translation animation on a ChatInputBarLayer: a normal end snaps the bar to endTy,
 * and any end clears the layer's barAnimator.
 */
package com.alrivik.chat.input

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class ChatInputBarAnimatorListener(
    private val layer: ChatInputBarLayer,
    private val endTy: Float
) : AnimatorListenerAdapter() {

    private var canceled = false

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        canceled = true
        layer.barAnimator = null
    }

    override fun onAnimationEnd(animation: Animator) {
        // A cancel also calls onAnimationEnd, so this flag stops the snap after a cancel.
        if (!canceled) {
            layer.setBarTranslation(endTy)
        }
        layer.barAnimator = null
    }
}
