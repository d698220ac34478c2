/*
 * Handles a click in two steps: it first hides the finish view with GONE (8), which also removes
 * it from layout, then calls onBackClick on the listener.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.view.View;
import com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewFinishView;

public final class VideoPreviewDismissClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView finishView;
    public final VideoPreviewFinishView.ActionListener listener;

    public VideoPreviewDismissClickListener(VideoPreviewFinishView videoPreviewFinishView, VideoPreviewFinishView.ActionListener previewFinishListener) {
        this.finishView = videoPreviewFinishView;
        this.listener = previewFinishListener;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoPreviewFinishView.DEFAULT_STATE;
        // Hiding comes before the callback, so listener code already sees the finish view gone.
        this.finishView.setVisibility(8);
        this.listener.onBackClick();
    }
}
