package com.alrivik.feature.mellazo2.photoviewer.h5

/**
 * Shares the image at [index] through the viewer's share button; run once the AI service is
 * authorized (ShareClickListener).
 */
class PhotoShareTask(private val shareBtn: PhotoViewerShareBtn, private val index: Int) : Runnable {
    override fun run() {
        shareBtn.triggerShareInner(index)
    }
}
