package com.alrivik.feature.player.ui.videopreview;

import android.view.View;

/**
 * Forwards a click to the listener's onRestart; the listener must be non-null when clicked.
 */
public final class VideoPreviewRetryClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView.PreviewFinishListener listener;

    public VideoPreviewRetryClickListener(VideoPreviewFinishView.PreviewFinishListener previewFinishListener) {
        this.listener = previewFinishListener;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoPreviewFinishView.DEFAULT_STATE;
        this.listener.onRestart();
    }
}
