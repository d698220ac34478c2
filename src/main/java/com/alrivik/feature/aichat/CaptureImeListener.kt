/*
 * Keeps an AICaptureConfirmationView in step with keyboard animations: onPrepare enables the input
 * bar, onStart and onCancel disable it and report visibility and height to onImeStateChange, and
 * each progress frame lifts the suggestion container by the larger of the keyboard height and
 * callSugTop.
 */
package com.alrivik.feature.aichat

import androidx.core.view.WindowInsetsAnimationCompat
import com.alrivik.chat.input.imeani.ImeAnimationListener

class CaptureImeListener internal constructor(private val captureView: AICaptureConfirmationView) : ImeAnimationListener() {

    override fun onPrepare() {
        captureView.inputBar.setInputEnabled(true)
    }

    override fun onFinish(
        visible: Boolean,
        height: Int,
        animation: WindowInsetsAnimationCompat
    ) {
    }

    override fun onProgress(
        visible: Boolean,
        height: Int,
        startHeight: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        // Example: callSugTop 120 with height 300 gives -300, while height 80 gives -120.
        if (height > captureView.callSugTop) {
            captureView.sugContainer.translationY = (-height).toFloat()
        } else {
            captureView.sugContainer.translationY = (-captureView.callSugTop).toFloat()
        }
    }

    override fun onCancel(visible: Boolean, height: Int) {
        captureView.inputBar.setInputEnabled(false)
        captureView.onImeStateChange(visible, height)
    }

    override fun onStart(visible: Boolean, height: Int) {
        captureView.inputBar.setInputEnabled(false)
        captureView.onImeStateChange(visible, height)
    }

}
