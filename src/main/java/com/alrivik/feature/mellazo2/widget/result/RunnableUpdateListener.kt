/*
 * Animator update listener that runs the given action on every animation frame. A null action does
 * nothing.
 */
package com.alrivik.feature.mellazo2.widget.result

import android.animation.ValueAnimator

class RunnableUpdateListener(private val action: Runnable?) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        action?.run()
    }
}
