/*
 * Forwards any click on the view it is attached to into the ActionListener's onSaveClick callback.
 * The clicked view is ignored, so one instance can serve several views with the same result.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.view.View;
import com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewFinishView;

public final class VideoPreviewCloseClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView.ActionListener listener;

    public VideoPreviewCloseClickListener(VideoPreviewFinishView.ActionListener previewFinishListener) {
        this.listener = previewFinishListener;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoPreviewFinishView.DEFAULT_STATE;
        this.listener.onSaveClick();
    }
}
