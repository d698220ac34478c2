package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import lorlalor.AnthologyLoadMoreListener;

/**
 * Hides the anthology panel when loading more is triggered.
 */
class VideoAnthologyPanelHideTask extends AnthologyLoadMoreListener {
    final VideoAnthologyPanel panel;

    VideoAnthologyPanelHideTask(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }

    @Override
    public void onLoadMore() {
        VideoAnthologyPanel.setPanelVisible(this.panel, false);
    }
}
