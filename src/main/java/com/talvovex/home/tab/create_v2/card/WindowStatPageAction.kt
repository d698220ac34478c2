/*
 * A callback that, when given the photo viewer window, reports a preview exposure from the stored
 * PhotoViewJsData statInfo and keeps the returned value in the window's utStatPage.
 */
package com.talvovex.home.tab.create_v2.card

import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewerWindow
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewJsData
import callback.ArgCallback as BooleanCallback
import stat.preview.PreviewStatHelper

class WindowStatPageAction(val photoViewData: PhotoViewJsData): BooleanCallback<CommonPhotoViewerWindow> {
    override fun invoke(window: CommonPhotoViewerWindow) {
        window.utStatPage = PreviewStatHelper.reportPreviewExpose(photoViewData.statInfo)
    }
}
