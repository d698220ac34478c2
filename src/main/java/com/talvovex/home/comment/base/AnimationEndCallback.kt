/*
 * Runs a callback whenever an animator ends, including after cancel, since Android reports a
 * cancel followed by an end.
 */
package com.talvovex.home.comment.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class AnimationEndCallback(private val callback: () -> Unit) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        callback()
    }
}
