/*
 * Handles a click by hiding the dialog view with GONE (8), which takes it out of layout. Nothing
 * else is notified.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.view.View;

public final class VideoPreviewSaveDialogCloseListener implements View.OnClickListener {
    public final VideoPreviewSaveDialogView dialogView;

    public VideoPreviewSaveDialogCloseListener(VideoPreviewSaveDialogView videoPreviewSaveDialogView) {
        this.dialogView = videoPreviewSaveDialogView;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoPreviewSaveDialogView.DEFAULT_FLAG;
        this.dialogView.setVisibility(8);
    }
}
