/*
 * Scroll listener for the subtitle list that asks VideoSubtitlePanel to load more subtitles
 * whenever its LoadMoreScrollListener base calls onLoadMore.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.player.view.subtitle.LoadMoreScrollListener;

class VideoSubtitlePanelCallback extends LoadMoreScrollListener {
    final VideoSubtitlePanel panel;

    VideoSubtitlePanelCallback(VideoSubtitlePanel videoSubtitlePanel) {
        this.panel = videoSubtitlePanel;
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.LoadMoreScrollListener
    public void onLoadMore() {
        VideoSubtitlePanel.loadMoreSubtitles(this.panel);
    }
}
