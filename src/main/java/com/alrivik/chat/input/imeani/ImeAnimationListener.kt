/*
 * Gives empty bodies for every WindowInsetsAnimationListener callback, so a subclass only
 * overrides the IME animation events it cares about and the rest do nothing.
 */
package com.alrivik.chat.input.imeani

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat

open class ImeAnimationListener :
    WindowInsetsAnimationListener {

    override fun onPrepare() {
        // NA
    }

    override fun onCancel(isForward: Boolean, startY: Int) {
        // NA
    }

    /**
     * y1 and y2 are the in-flight and target positions; ratio is how far the animation has run.
     */
    override fun onProgress(
        isForward: Boolean,
        y1: Int,
        y2: Int,
        ratio: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        // NA
    }

    override fun onViewBound(view: View) {
        // NA
    }

    override fun onStart(isInset: Boolean, endY: Int) {
        // NA
    }

    override fun onFinish(finish: Boolean, endY: Int, animation: WindowInsetsAnimationCompat) {
        // NA
    }
}
