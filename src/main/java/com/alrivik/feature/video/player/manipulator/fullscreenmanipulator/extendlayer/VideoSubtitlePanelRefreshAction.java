/*
 * Callback that, when invoked, opens the AI and external subtitle panel for the listener's panel
 * with its current player data and returns null.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import kotlin.jvm.functions.Function0;

public final class VideoSubtitlePanelRefreshAction implements Function0 {
    public final VideoSubtitlePanelClickListener listener;

    public VideoSubtitlePanelRefreshAction(VideoSubtitlePanelClickListener videoSubtitlePanelClickListener) {
        this.listener = videoSubtitlePanelClickListener;
    }

    @Override
    public final Object invoke() {
        VideoSubtitlePanel videoSubtitlePanel = this.listener.panel;
        // Player data are read at call time, not when the action was built.
        VideoSubtitlePanel.openAiAndExternalPanel(videoSubtitlePanel, VideoSubtitlePanel.getPlayerData(videoSubtitlePanel));
        return null;
    }
}
