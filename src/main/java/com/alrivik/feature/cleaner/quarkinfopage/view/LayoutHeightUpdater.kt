/*
 * Copies each animated Int value into the layout's height, which resizes the layout on every
 * frame. It needs an Int animator, such as one from ofInt, and a layout that already has layout
 * params.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.ValueAnimator
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams

class LayoutHeightUpdater(val layout: LinearLayout) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val animatedVal = animation.animatedValue as Int
        layout.updateLayoutParams {
            this.height = animatedVal
        }
    }
}
