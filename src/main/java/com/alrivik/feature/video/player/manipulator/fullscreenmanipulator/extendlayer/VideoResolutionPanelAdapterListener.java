package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.resolution.Resolution;
import com.alrivik.feature.video.player.view.resolution.VideoResolutionAdapter;

/**
 * Sends resolution list events from the adapter to a VideoResolutionPanel. The footer row is the
 * SVIP entry, handled as the RESOLUTION_SVIP_ENTRY view (message 10231).
 */
class VideoResolutionPanelAdapterListener implements VideoResolutionAdapter.ClickListener {
    final VideoResolutionPanel panel;

    VideoResolutionPanelAdapterListener(VideoResolutionPanel videoResolutionPanel) {
        this.panel = videoResolutionPanel;
    }

    @Override
    public void onItemClick(int index, @NonNull Resolution resolution, boolean changed) {
        VideoResolutionPanel.selectResolution(this.panel, resolution, changed);
    }

    @Override
    public void onFooterClick() {
        if (VideoResolutionPanel.getObserver(this.panel) != null) {
            VideoResolutionPanel.getObserver(this.panel).handleMessage(10231, null, null);
        }
    }
}
