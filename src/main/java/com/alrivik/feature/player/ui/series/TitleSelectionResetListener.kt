/*
 * When an animation ends, deselects the title text, which stops its marquee scrolling.
 */
package com.alrivik.feature.player.ui.series

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class TitleSelectionResetListener internal constructor(
    private val titleView: SeriesMiniTitleBarView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        titleView.titleView.isSelected = false
    }
}
