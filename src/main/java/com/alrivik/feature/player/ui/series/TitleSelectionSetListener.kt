/*
 * When an animation ends, selects the title text so that its marquee starts scrolling.
 */
package com.alrivik.feature.player.ui.series

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class TitleSelectionSetListener internal constructor(private val titleView: SeriesMiniTitleBarView) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        titleView.titleView.isSelected = true
    }
}
