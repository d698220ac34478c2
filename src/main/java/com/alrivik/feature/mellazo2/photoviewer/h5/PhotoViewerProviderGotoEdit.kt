/*
 * Opens an editor for the viewer's current edit context and then reports an edit click. Web-page
 * and URL images pass their URL through CommentObserver.resolveUrl before opening it by URL.
 * Native and AsImage sources go to PhotoViewerHelper.openEditor, and a null context opens nothing
 * but is still reported.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import mellazo.search.MellaZoImageHelper
import stat.preview.PreviewStatHelper

suspend fun gotoEdit(photoViewer:CommonPhotoViewer) {
    try {
        when (val context = photoViewer.editContext) {
            is ImageSource.H5Image -> {
                var url = context.jsData?.url
                url = CommentObserver.resolveUrl(url)
                MellaZoImageHelper.openFromUrl(url)
            }

            is ImageSource.UrlImage -> {
                var url = context.url
                url = CommentObserver.resolveUrl(url)
                MellaZoImageHelper.openFromUrl(url)
            }

            is ImageSource.NativeImage -> {
                PhotoViewerHelper.openEditor(context)
            }

            is ImageSource.AsImage -> {
                PhotoViewerHelper.openEditor(context)
            }

            null -> {}
        }
        var originData:PhotoViewJsData? = null
        if (photoViewer.extras.containsKey("originData")) {
            // If the stored value is not a PhotoViewJsData, as? yields null, so the stats are
            // built without origin data.
            originData = photoViewer.extras["originData"] as? PhotoViewJsData
        }
        PreviewStatHelper.reportAiEditClick(PreviewStatHelper.buildPhotoStats(originData,photoViewer.currentIndex))
    } catch (e:Throwable) {

    }
}
