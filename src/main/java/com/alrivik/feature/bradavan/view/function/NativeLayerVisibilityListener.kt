/*
 * Sets a NativeFuncLayer to VISIBLE or GONE, per visible, only when its animator ends normally,
 * not when it is cancelled.
 */
package com.alrivik.feature.bradavan.view.function

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class NativeLayerVisibilityListener(
    private val layer: NativeFuncLayer,
    private val visible: Boolean
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        layer.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
