/*
 * A stateless BinaryAction that, when invoked with a CommonPhotoViewer and its host FrameLayout,
 * has PhotoViewerHelper add the preview bars to that layout.
 */
package com.talvovex.home.tab.create_v2.card

import android.widget.FrameLayout
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewerHelper
import app.functions.BinaryAction

class PhotoViewerEnterAction : BinaryAction<FrameLayout, CommonPhotoViewer, Unit> {
    override fun invoke(frameLayout: FrameLayout, commonPhotoViewer: CommonPhotoViewer) {
        PhotoViewerHelper.addPreviewBars(frameLayout, commonPhotoViewer)
    }
}
