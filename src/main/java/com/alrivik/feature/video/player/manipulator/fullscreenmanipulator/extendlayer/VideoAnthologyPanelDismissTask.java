package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import lorlalor.AnthologyLoadMoreListener;

/**
 * Hides the anthology panel when loading more is triggered.
 */
class VideoAnthologyPanelDismissTask extends AnthologyLoadMoreListener {
    final VideoAnthologyPanel panel;

    VideoAnthologyPanelDismissTask(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }

    @Override
    public void onLoadMore() {
        VideoAnthologyPanel.setPanelVisible(this.panel, false);
    }
}
