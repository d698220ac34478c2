/*
 * Receives a FrameLayout container and a CommonPhotoViewer as untyped arguments and has
 * PhotoViewerHelper add the top bar. Wrong argument types throw on the casts.
 */
package com.talvovex.home

import android.widget.FrameLayout
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewerHelper
import app.functions.BinaryAction

/**
 * PhotoViewer 布局回调：为容器添加顶部栏
 */
class PhotoViewerLayoutBinder : BinaryAction<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val container = p1 as FrameLayout
        val photoViewer = p2 as CommonPhotoViewer
        PhotoViewerHelper.addTopBar(container, photoViewer)
        return Unit
    }
}
