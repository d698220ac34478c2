package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import lorlalor.LoadMoreScrollListener;

/**
 * Asks the anthology panel for the next items when the list is scrolled to its last row.
 */
class VideoAnthologyPanelHideTask extends LoadMoreScrollListener {
    final VideoAnthologyPanel panel;

    VideoAnthologyPanelHideTask(VideoAnthologyPanel videoAnthologyPanel) {
        this.panel = videoAnthologyPanel;
    }

    @Override
    public void onLoadMore() {
        VideoAnthologyPanel.loadMore(this.panel, false);
    }
}
