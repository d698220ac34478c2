/*
 * Callback that receives the photo viewer window. Each call reports a preview exposure to
 * RetouchStatReporter and does not use the window itself.
 */
package com.talvovex.home.tab.editor.card

import callback.ArgCallback as BooleanCallback
import com.talvovex.home.tab.editor.RetouchStatReporter
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewerWindow

/**
 * 图片预览回调模块，上报预览曝光统计
 */
class PhotoViewerDismissCallback : BooleanCallback<CommonPhotoViewerWindow> {
    override fun invoke(commonPhotoViewerWindow: CommonPhotoViewerWindow) {
        // 上报预览曝光
        RetouchStatReporter.instance.reportPreviewExpose()
    }
}
