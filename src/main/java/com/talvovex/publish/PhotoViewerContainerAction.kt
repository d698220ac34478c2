/*
 * A function object that adds a back button to a photo viewer through PhotoViewerHelper. The first
 * argument must be a FrameLayout and the second a CommonPhotoViewer, or the casts throw.
 */
package com.talvovex.publish

import android.widget.FrameLayout
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewerHelper

class PhotoViewerContainerAction : (Any, Any) -> Unit {

    override fun invoke(p1: Any, p2: Any) {
        PhotoViewerHelper.addBackButton(p1 as FrameLayout, p2 as CommonPhotoViewer)
    }
}
