/*
 * Sets the result window's scroll Y to each value of a float-valued animator, truncated toward
 * zero to an int.
 */
package com.alrivik.feature.study.result

import android.animation.ValueAnimator

class ScrollYAnimatorListener(private val window: FullScreenCameraResultWindow) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val objectValue = valueAnimator.animatedValue
        // The animator must produce Float values; any other type fails this cast.
        window.setScrollY((objectValue as Float).toInt())
    }
}
