/*
 * Adapts an Animator listener to a ValueCallback by passing the flag given at construction to the
 * callback when an animation ends; start, cancel and repeat do nothing.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.animation.Animator
import android.webkit.ValueCallback

class AnimationEndCallbackListener(private val callback: ValueCallback<Boolean>, private val dolbyVision: Boolean) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        callback.onReceiveValue(dolbyVision)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
