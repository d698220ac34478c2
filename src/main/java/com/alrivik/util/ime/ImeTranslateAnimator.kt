/*
 * Moves a view vertically with the keyboard animation and passes every event on to an optional
 * delegate. The target is -imeHeight + shownOffset when the keyboard shows and hiddenOffset when
 * it hides. onStart and onCancel jump to the target, onProgress interpolates toward it, and
 * onFinish records where the view ended.
 */
package com.alrivik.util.ime

import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.view.WindowInsetsAnimationCompat
import com.alrivik.chat.input.imeani.WindowInsetsAnimationListener
import java.util.Objects

/**
 * 键盘动画
 */
class ImeTranslateAnimator(
    private val view: View, private val delegate: WindowInsetsAnimationListener?,
    private val shownOffset: Float, private val hiddenOffset: Float
) : WindowInsetsAnimationListener {

    private var startTranslationY: Float = 0f
    private var endTranslationY: Float = 0f

    override fun onProgress(
        showIme: Boolean, imeHeight: Int,
        endKeyboardTop: Int, progress: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        // With a PathInterpolator the animation's own fraction is used. From a start of 0 to an
        // end of -800, a fraction of 0.25 gives -200.
        val vFraction = if (animation.interpolator is PathInterpolator)
            animation.fraction else progress
        view.translationY = startTranslationY + (endTranslationY - startTranslationY) * vFraction
        delegate?.onProgress(showIme, imeHeight, endKeyboardTop, progress, animation)
    }

    override fun onFinish(showIme: Boolean, imeHeight: Int, animation: WindowInsetsAnimationCompat) {
        // The current position becomes the start of the next interpolation, so a later onProgress
        // moves from here toward whatever target is set next.
        startTranslationY = view.translationY
        endTranslationY = if (showIme) -imeHeight + shownOffset else hiddenOffset
        delegate?.onFinish(showIme, imeHeight, animation)
    }

    override fun onStart(show: Boolean, height: Int) {
        endTranslationY = if (show) -height + shownOffset else hiddenOffset
        view.translationY = endTranslationY
        delegate?.onStart(show, height)
    }

    override fun onPrepare() {
        delegate?.onPrepare()
    }

    override fun onCancel(showIme: Boolean, imeHeight: Int) {
        endTranslationY = if (showIme) -imeHeight + shownOffset else hiddenOffset
        view.translationY = endTranslationY
        delegate?.onCancel(showIme, imeHeight)
    }

    override fun onViewBound(view: View) {
        Objects.toString(view)
    }
}
