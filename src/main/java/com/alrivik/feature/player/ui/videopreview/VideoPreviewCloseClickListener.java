package com.alrivik.feature.player.ui.videopreview;

import android.view.View;

/**
 * Despite the class name, a click here calls onSave on the listener, not a close callback.
 */
public final class VideoPreviewCloseClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView.PreviewFinishListener listener;

    public VideoPreviewCloseClickListener(VideoPreviewFinishView.PreviewFinishListener previewFinishListener) {
        this.listener = previewFinishListener;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoPreviewFinishView.DEFAULT_STATE;
        this.listener.onSave();
    }
}
