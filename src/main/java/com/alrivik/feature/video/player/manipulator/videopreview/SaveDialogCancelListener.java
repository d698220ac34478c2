/*
 * On click, hides the stored VideoPreviewSaveDialogView by setting its visibility to 8, which is
 * View.GONE. No callback is notified.
 */
package com.alrivik.feature.video.player.manipulator.videopreview;

import android.view.View;

public final class SaveDialogCancelListener implements View.OnClickListener {
    public final VideoPreviewSaveDialogView $this_apply;

    public SaveDialogCancelListener(VideoPreviewSaveDialogView videoPreviewSaveDialogView) {
        this.$this_apply = videoPreviewSaveDialogView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.$this_apply.setVisibility(8);
    }
}
