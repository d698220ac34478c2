/*
 * Attaches the photo viewer's bars and watermark to a FrameLayout by handing both to
 * PhotoViewerHelper.
 */
package com.alrivik.feature.mellazo2.widget.result.retry

import android.widget.FrameLayout
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewerHelper
import app.functions.BinaryAction

class PhotoViewerSetup : BinaryAction<FrameLayout, CommonPhotoViewer, Unit> {
    override fun invoke(container: FrameLayout, viewer: CommonPhotoViewer) {
        // The flag is fixed at false for every call.
        PhotoViewerHelper.addBarsWithWatermark(container, viewer, false)
    }
}
