/*
 * Forwards any click on the attached view into the ActionListener's onRestartClick callback. The
 * clicked view is ignored, so one instance can be shared by several views.
 */
package com.alrivik.feature.player.ui.videopreview;

import android.view.View;
import com.alrivik.feature.video.player.manipulator.videopreview.VideoPreviewFinishView;

public final class VideoPreviewRetryClickListener implements View.OnClickListener {
    public final VideoPreviewFinishView.ActionListener listener;

    public VideoPreviewRetryClickListener(VideoPreviewFinishView.ActionListener previewFinishListener) {
        this.listener = previewFinishListener;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoPreviewFinishView.DEFAULT_STATE;
        this.listener.onRestartClick();
    }
}
