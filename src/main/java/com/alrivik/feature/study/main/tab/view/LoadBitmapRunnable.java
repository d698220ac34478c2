/*
 * Decodes a preview thumbnail in the background and hands it back to the split menu presenter. The
 * bitmap is stored on the shared PreviewImageInfo, then the presenter's apply step is posted
 * through ThreadManager, where it is dropped if a newer info has replaced this one.
 */
package com.alrivik.feature.study.main.tab.view;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

public final class LoadBitmapRunnable implements Runnable {
    public final SplitMenuThumbnailView.SplitMenuPresenter presenter;
    public final BottomMenuVModel.PreviewImageInfo previewImageInfo;

    public LoadBitmapRunnable(SplitMenuThumbnailView.SplitMenuPresenter splitMenuPresenter, BottomMenuVModel.PreviewImageInfo previewImageInfo) {
        this.presenter = splitMenuPresenter;
        this.previewImageInfo = previewImageInfo;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplitMenuThumbnailView.SplitMenuPresenter presenter = this.presenter;
        BottomMenuVModel.PreviewImageInfo info = this.previewImageInfo;
        String imageId = info.imageId;
        int densityDpi = ResourceUtil.sDensityDpi;
        // Decoded at a target size of 50dp converted to pixels, and written into the info object
        // itself, which the presenter reads later.
        info.bitmap = ProImageUtils.decodeBitmap(imageId, DimenUtil.dpToPx(50.0F));
        // Posted on queue id 2, the same id the split view uses for its delayed highlight; the
        // locals let the lambda capture the presenter and info directly.
        ThreadManager.post(2, () -> SplitMenuThumbnailView.SplitMenuPresenter.dispatchMenuState(presenter, info));
    }
}
