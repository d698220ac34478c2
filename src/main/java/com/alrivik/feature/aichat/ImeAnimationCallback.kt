/*
 * Moves the confirmation view with the keyboard animation. onPrepare marks the input bar as
 * animating. onStart and onCancel clear that flag and pass the keyboard state to the view.
 * onProgress shifts contentLayout up each frame.
 */
package com.alrivik.feature.aichat

import androidx.core.view.WindowInsetsAnimationCompat
import com.alrivik.chat.input.imeani.ImeAnimationListener

class ImeAnimationCallback internal constructor(private val view: AICaptureConfirmationExpView) : ImeAnimationListener() {

    override fun onPrepare() {
        view.inputBar.setImeAnimating(true)
    }

    override fun onFinish(
        imeVisible: Boolean,
        imeHeight: Int,
        animation: WindowInsetsAnimationCompat
    ) {
    }

    override fun onProgress(
        imeVisible: Boolean,
        imeHeight: Int,
        endHeight: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        // contentLayout never rises less than keyboardOffset: with an offset of 200, an imeHeight
        // of 150 gives -200 and one of 600 gives -600.
        if (imeHeight > view.keyboardOffset) {
            view.contentLayout.setTranslationY(-imeHeight.toFloat())
        } else {
            view.contentLayout.setTranslationY(-view.keyboardOffset.toFloat())
        }
    }

    override fun onCancel(imeVisible: Boolean, imeHeight: Int) {
        view.inputBar.setImeAnimating(false)
        view.onImeStateChange(imeVisible, imeHeight)
        // A cancelled animation that leaves the keyboard hidden also removes focus from the input
        // bar.
        if (!imeVisible) {
            view.inputBar.clearFocus()
        }
    }

    override fun onStart(imeVisible: Boolean, imeHeight: Int) {
        view.inputBar.setImeAnimating(false)
        view.onImeStateChange(imeVisible, imeHeight)
    }
}
