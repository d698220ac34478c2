/*
 * Two-argument action that casts its arguments to FrameLayout and CommonPhotoViewer and adds a
 * back button. Null or other types throw on the cast.
 */
package com.talvovex.home.detail.card.widget

import android.widget.FrameLayout
import app.functions.BinaryAction
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewerHelper

class PhotoViewerAttacher : BinaryAction<Any?, Any?, Any> {
    override fun invoke(container: Any?, viewer: Any?): Any {
        PhotoViewerHelper.addBackButton(container as FrameLayout, viewer as CommonPhotoViewer)
        return Unit
    }
}
