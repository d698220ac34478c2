/*
 * A stateless BinaryAction that calls PhotoViewerHelper.addBarsWithWatermark on the host
 * FrameLayout and CommonPhotoViewer, always passing true as the third argument.
 */
package com.talvovex.home.tab.create_v2.card

import android.widget.FrameLayout
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewerHelper
import app.functions.BinaryAction

class PhotoViewerShowAction : BinaryAction<FrameLayout, CommonPhotoViewer, Unit> {
    override fun invoke(frameLayout: FrameLayout, commonPhotoViewer: CommonPhotoViewer) {
        PhotoViewerHelper.addBarsWithWatermark(frameLayout, commonPhotoViewer, true)
    }
}
