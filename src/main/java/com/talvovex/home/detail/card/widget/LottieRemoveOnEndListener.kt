/*
 * When the animation ends, removes the lottie view from its parent ViewGroup. A null view or a
 * parent that is not a ViewGroup does nothing, and any exception from the removal is swallowed.
 */
package com.talvovex.home.detail.card.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import com.alrivik.ui.widget.lottie.ExLottieView

internal class LottieRemoveOnEndListener(private val lottieView: ExLottieView?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        lottieView?.apply {
            try {
                if (parent is ViewGroup) {
                    (parent as ViewGroup).removeView(lottieView)
                }
            } catch (e: Exception) {
            }
        }
    }
}
