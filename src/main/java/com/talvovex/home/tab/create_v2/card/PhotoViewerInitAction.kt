/*
 * A stateless BinaryAction whose single step passes the host FrameLayout and the CommonPhotoViewer
 * to PhotoViewerHelper.addTopBar.
 */
package com.talvovex.home.tab.create_v2.card

import android.widget.FrameLayout
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewerHelper
import app.functions.BinaryAction

class PhotoViewerInitAction : BinaryAction<FrameLayout, CommonPhotoViewer, Unit> {
    override fun invoke(frameLayout: FrameLayout, commonPhotoViewer: CommonPhotoViewer) {
        PhotoViewerHelper.addTopBar(frameLayout, commonPhotoViewer)
    }
}
