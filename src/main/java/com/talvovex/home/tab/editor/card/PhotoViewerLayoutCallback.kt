/*
 * Layout hook for the photo viewer. It hands the container and the viewer to
 * PhotoViewerHelper.addPreviewBars and changes nothing else itself.
 */
package com.talvovex.home.tab.editor.card

import android.widget.FrameLayout
import app.functions.BinaryAction
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewerHelper

/**
 * 图片查看器布局回调，为查看器添加预览界面元素
 */
class PhotoViewerLayoutCallback : BinaryAction<FrameLayout, CommonPhotoViewer, Unit> {
    override fun invoke(frameLayout: FrameLayout, commonPhotoViewer: CommonPhotoViewer) {
        PhotoViewerHelper.addPreviewBars(frameLayout, commonPhotoViewer)
    }
}
