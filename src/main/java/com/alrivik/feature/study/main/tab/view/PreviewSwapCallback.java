package com.alrivik.feature.study.main.tab.view;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

/**
 * Completes a preview swap. It sets the index, shows one view, and hides and clears the other. It
 * then reports the swap's result to whoever sent the preview image.
 */
public final class PreviewSwapCallback implements ValueCallback {
    public final ImmersePreviewButtonMenuView menuView;
    public final int index;
    public final ImmersePreviewButtonMenuView.PreviewImageView shownView;
    public final ImmersePreviewButtonMenuView.PreviewImageView hiddenView;
    public final BottomMenuVModel.PreviewImageInfo previewImageInfo;

    public PreviewSwapCallback(ImmersePreviewButtonMenuView menuView, int i, ImmersePreviewButtonMenuView.PreviewImageView previewImageView, ImmersePreviewButtonMenuView.PreviewImageView previewImageView2, BottomMenuVModel.PreviewImageInfo previewImageInfo) {
        this.menuView = menuView;
        this.index = i;
        this.shownView = previewImageView;
        this.hiddenView = previewImageView2;
        this.previewImageInfo = previewImageInfo;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean result = (Boolean) obj;
        ImmersePreviewButtonMenuView.setPreviewIndex(this.menuView, this.index);
        this.shownView.setVisibility(0);
        ImmersePreviewButtonMenuView.PreviewImageView hidden = this.hiddenView;
        hidden.setVisibility(4);
        // Clearing the hidden view's image keeps it from holding the previous bitmap.
        hidden.setImage(null, 0);
        this.previewImageInfo.onResult(Boolean.TRUE.equals(result));
    }
}
