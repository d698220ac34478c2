/*
 * Forwards the end of the fling-away animation to the banner listener's onDismiss.
 */
package com.alrivik.feature.aiagenttask.banner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class DismissAnimatorListener(
    private val view: AiBannerView
): AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.listener?.onDismiss()
    }
}
