package com.alrivik.feature.clouddrive.sniffer

import android.animation.ValueAnimator
import android.view.View

/**
 * Applies each animated Int value of the toolbox dialog's expand animation as the height of the
 * outer section layout.
 */
class LayoutHeightUpdateListener(private val layout: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = layout.layoutParams ?: return
        params.height = animation.animatedValue as Int
        layout.layoutParams = params
    }
}

/**
 * Applies each animated Int value of the toolbox dialog's expand animation as the height of the
 * inner list group.
 */
class GroupHeightUpdateListener(private val group: View) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val params = group.layoutParams ?: return
        params.height = animation.animatedValue as Int
        group.layoutParams = params
    }
}
