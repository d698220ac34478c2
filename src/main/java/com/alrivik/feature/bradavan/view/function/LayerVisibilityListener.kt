/*
 * Sets a FunctionLayer to VISIBLE or GONE, per visible, when its animator ends.
 */
package com.alrivik.feature.bradavan.view.function

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class LayerVisibilityListener(
    private val layer: FunctionLayer,
    private val visible: Boolean
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layer.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Cancelling also applies it, so an interrupted animation leaves the layer settled.
     */
    override fun onAnimationCancel(animation: Animator) {
        layer.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
