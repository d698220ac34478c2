/*
 * Handles a click by hiding the dialog view with GONE (8), removing it from layout. No listener is
 * told, so hiding is the whole effect.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.view.View;

public final class VideoPreviewSaveDialogCancelListener implements View.OnClickListener {
    public final VideoPreviewSaveDialogView dialogView;

    public VideoPreviewSaveDialogCancelListener(VideoPreviewSaveDialogView videoPreviewSaveDialogView) {
        this.dialogView = videoPreviewSaveDialogView;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoPreviewSaveDialogView.DEFAULT_FLAG;
        this.dialogView.setVisibility(8);
    }
}
