package com.alrivik.chat.input

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.chat.ChatWindowContext

/**
 * The layer under the input bar that holds the bottom panels (multimodal, inspiration). One panel shows
 * at a time; the panels sit at the bottom and slide up with the bar ([updateTranslation]).
 */
class BottomMoreViewLayer(context: Context, private val bizContext: ChatWindowContext) : FrameLayout(context) {

    private val panels: MutableMap<BottomViewStyle, AnimatedPanel> = LinkedHashMap()
    private var current: BottomViewStyle? = null
    private var runningAnimator: ValueAnimator? = null

    /** How far the bar is lifted now; a panel is fully in view when the bar is lifted by its height. */
    private var barOffset = 0f

    fun registerStyleView(style: BottomViewStyle, panel: AnimatedPanel) {
        val view = panel.getView()
        if (view.parent == null) {
            val params = LayoutParams(LayoutParams.MATCH_PARENT, panel.getViewHeight())
            params.gravity = Gravity.BOTTOM
            addView(view, params)
        }
        if (style != current) {
            view.visibility = View.INVISIBLE
        }
        panels[style] = panel
        placePanel(panel)
    }

    /** Shows the panel of [style] and hides the one shown before; cross-faded when an animator is given. */
    fun showStyle(style: BottomViewStyle, animator: ValueAnimator?) {
        switchTo(style, animator)
    }

    /** Hides the panel shown now. */
    fun hideStyle(animator: ValueAnimator?) {
        switchTo(null, animator)
    }

    fun updateTranslation(translation: Float) {
        barOffset = translation
        panels.values.forEach { placePanel(it) }
    }

    private fun placePanel(panel: AnimatedPanel) {
        // Lifted by barOffset from its hidden place just below the layer's bottom edge.
        panel.getView().translationY = (panel.getViewHeight() - barOffset).coerceAtLeast(0f)
    }

    private fun switchTo(style: BottomViewStyle?, animator: ValueAnimator?) {
        if (style == current) return
        runningAnimator?.cancel()
        val from = current?.let { panels[it] }
        val to = style?.let { panels[it] }
        current = style
        if (animator == null) {
            from?.getView()?.visibility = View.INVISIBLE
            to?.getView()?.let {
                it.alpha = 1f
                it.visibility = View.VISIBLE
            }
            return
        }
        to?.getView()?.let {
            it.alpha = 0f
            it.visibility = View.VISIBLE
        }
        animator.addUpdateListener(CrossfadeAnimatorListener(from, to))
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                runningAnimator = null
                from?.getView()?.let {
                    // A panel shown again meanwhile stays visible.
                    if (panels.entries.firstOrNull { e -> e.value === from }?.key != current) {
                        it.visibility = View.INVISIBLE
                    }
                    it.alpha = 1f
                }
            }
        })
        runningAnimator = animator
        animator.start()
    }
}
