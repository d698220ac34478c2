/*
 * Holds a VideoSubtitlePanel as a VideoSubtitleAIView.SelectListener; no methods are declared
 * beyond the constructor storing the panel.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.player.view.subtitleai.VideoSubtitleAIView;

public final class VideoSubtitleAIViewListener implements VideoSubtitleAIView.SelectListener {
    public final VideoSubtitlePanel panel;

    public VideoSubtitleAIViewListener(VideoSubtitlePanel videoSubtitlePanel) {
        this.panel = videoSubtitlePanel;
    }
}
