/*
 * Given a FrameLayout container and a CommonPhotoViewer, adds the viewer bars through the helper
 * with watermark support turned off. The casts throw for any other argument types.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.widget.FrameLayout
import app.functions.BinaryAction

class PhotoViewerDismissAction : BinaryAction<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any): Any {
        val container = p1 as FrameLayout
        val viewer = p2 as CommonPhotoViewer
        PhotoViewerHelper.addBarsWithWatermark(
            container,
            viewer,
            supportWaterMark = false
        )
        return Unit
    }
}
