/*
 * Sets the two alpha holders it was given back to fully opaque, 1f and 255, when the finger lifts.
 */
package com.alrivik.feature.mellazo2.photoviewer

import com.alrivik.feature.mellazo2.photoviewer.photoview.PhotoView
import kotlin.jvm.internal.Ref

class ResetAlphaListener(
    val alpha: Ref.FloatRef,
    val bgAlpha: Ref.IntRef
) : PhotoView.OnFingerUpListener {
    override fun onFingerUp() {
        alpha.element = 1f
        bgAlpha.element = 255
    }
}
