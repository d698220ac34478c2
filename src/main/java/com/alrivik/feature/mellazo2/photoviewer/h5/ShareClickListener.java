/*
 * On click, reads the viewer's current index and uses it both for a share task, run through the
 * authorization helper's runAfterAuthorize, and for the share-click statistics built from the
 * page's JS data.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5;

import android.view.View;

import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;

import stat.preview.PreviewStatHelper;

public final class ShareClickListener implements View.OnClickListener {
    public final CommonPhotoViewer viewer;
    public final PhotoViewerShareBtn shareBtn;
    public final PhotoViewJsData jsData;

    public ShareClickListener(CommonPhotoViewer commonPhotoViewer, PhotoViewerShareBtn photoViewerShareBtn, PhotoViewJsData photoViewJsData) {
        this.viewer = commonPhotoViewer;
        this.shareBtn = photoViewerShareBtn;
        this.jsData = photoViewJsData;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The index is read once before the task is handed over, so the task and the report both
        // use the page shown at the tap, even if the task runs later.
        int currentIndex = viewer.getCurrentIndex();
        QuarkAiAuthorizeHelper.runAfterAuthorize(new PhotoShareTask(this.shareBtn, currentIndex));
        PreviewStatHelper previewStatHelper = PreviewStatHelper.INSTANCE;
        PhotoViewJsData photoViewJsData = this.jsData;
        previewStatHelper.reportShareClick(previewStatHelper.buildPhotoStats(photoViewJsData, currentIndex));
    }
}
