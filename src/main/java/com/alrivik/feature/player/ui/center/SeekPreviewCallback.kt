package com.alrivik.feature.player.ui.center

import android.graphics.Bitmap
import android.webkit.ValueCallback

/**
 * Receives the preview frame of the seek position from PreviewSpriteCache and hands it to the seek
 * preview on the main thread; a missing frame leaves the current picture.
 */
internal class SeekPreviewCallback(private val manipulator: CenterViewManipulator) : ValueCallback<Bitmap?> {
    override fun onReceiveValue(value: Bitmap?) {
        value ?: return
        manipulator.post { manipulator.centerView.seekPreviewHintView?.setPreviewBitmap(value) }
    }
}
