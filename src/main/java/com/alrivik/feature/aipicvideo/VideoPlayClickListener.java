/*
 * Turns a click into a Generate request on the video view's panel view model by sending the shared
 * Generate.INSTANCE action; when getViewModel returns null the click does nothing.
 */
package com.alrivik.feature.aipicvideo;

import android.view.View;

import com.alrivik.feature.mellazo2.dialog.MellaZoDialogAction;

public final class VideoPlayClickListener implements View.OnClickListener {
    public final AiVideoViewNew videoView;

    public VideoPlayClickListener(AiVideoViewNew aiVideoViewNew) {
        this.videoView = aiVideoViewNew;
    }

    @Override
    public final void onClick(View view) {
        int i = AiVideoViewNew.DEFAULT_VALUE;
        AiVideoPanelViewModel viewModel = this.videoView.getViewModel();
        if (viewModel != null) {
            viewModel.sendIntent(MellaZoDialogAction.Generate.INSTANCE);
        }
    }
}
