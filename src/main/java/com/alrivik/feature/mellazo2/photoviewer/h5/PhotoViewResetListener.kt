/*
 * When a finger lifts, resets the shared scale ref to 1 and alpha ref to 255, so every holder of
 * these refs sees the reset.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import com.alrivik.feature.mellazo2.photoviewer.photoview.PhotoView
import kotlin.jvm.internal.Ref

class PhotoViewResetListener(val scale: Ref.FloatRef, val alpha: Ref.IntRef) :
    PhotoView.OnFingerUpListener {
    override fun onFingerUp() {
        PhotoViewContainer.DEFAULT_STATE
        scale.element = 1.0f
        alpha.element = 255
    }
}
