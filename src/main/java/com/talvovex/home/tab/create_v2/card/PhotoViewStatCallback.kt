/*
 * Callback run on a photo viewer window that reports a preview exposure from the stored stat info
 * and sets the returned value as its stat page.
 */
package com.talvovex.home.tab.create_v2.card

import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewerWindow
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewJsData
import stat.preview.PreviewStatHelper

class PhotoViewStatCallback(
    val photoViewData: PhotoViewJsData
) : (CommonPhotoViewerWindow) -> Unit {
    override fun invoke(window: CommonPhotoViewerWindow) {
        window.setUtStatPage(PreviewStatHelper.reportPreviewExpose(photoViewData.statInfo))
    }
}
