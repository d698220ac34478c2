/*
 * Hides the given layout, setting it to GONE, once the animation it listens to reaches its end;
 * start, cancel and repeat events do nothing.
 */
package com.alrivik.feature.cleaner.quarkinfopage.view

import android.animation.Animator
import android.widget.LinearLayout
import androidx.core.view.isVisible

class HideOnEndListener(private val layout: LinearLayout) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        layout.isVisible = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
