/*
 * Reports a preview exposure for the image at the given index and stores the returned page on the
 * window passed in. Both fp_from and enter_from take the value of fpFrom.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import callback.BooleanCallback
import stat.preview.PreviewStatHelper

class PhotoViewUtStatAction(val jsData: PhotoViewJsData, val index: Int) : BooleanCallback {
    override fun invoke(p1: Any): Any {
        // The argument must be a CommonPhotoViewerWindow, or the cast throws a ClassCastException.
        val window: CommonPhotoViewerWindow = p1 as CommonPhotoViewerWindow
        window.utStatPage =
            PreviewStatHelper.reportPreviewExpose(
                mapOf(
                    "material_id" to jsData.imageList?.get(index)?.materialId,
                    "fp_from" to jsData.fpFrom,
                    "enter_from" to jsData.fpFrom
                )
            )
        return Unit
    }
}
