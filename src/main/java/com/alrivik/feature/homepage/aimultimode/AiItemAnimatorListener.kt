/*
 * Keeps an item's title views in step with its width animation. When the animation starts
 * expanding, the selected title is shown and the plain title is hidden. When it ends, a collapse
 * hides the selected title, and the fixed animated width is replaced by WRAP_CONTENT.
 */
package com.alrivik.feature.homepage.aimultimode

import android.animation.Animator
import android.view.View
import android.view.ViewGroup

class AiItemAnimatorListener internal constructor(
    private val expand: Boolean,
    private val itemView: AiMultiModeItemView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        if (expand) {
            itemView.selectedTitleView.visibility = View.VISIBLE
            itemView.titleView.visibility = View.GONE
        } else if (itemView.iconView.visibility != View.VISIBLE) {
            itemView.titleView.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!expand) {
            itemView.selectedTitleView.visibility = View.GONE
        }
        // The width animated on the layout params is handed back to layout here, so the final size
        // can differ from the animator's end value.
        val lp = itemView.layoutParams
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.layoutParams = lp
    }

    override fun onAnimationCancel(animation: Animator) {
    }
    override fun onAnimationRepeat(animation: Animator) {
    }
}
