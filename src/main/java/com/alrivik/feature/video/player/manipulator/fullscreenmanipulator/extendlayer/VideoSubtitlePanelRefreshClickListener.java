/*
 * On click, opens the subtitle panel's AI and external section with the panel's current player
 * data, the same call VideoSubtitlePanelRefreshAction makes.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

class VideoSubtitlePanelRefreshClickListener implements View.OnClickListener {
    final VideoSubtitlePanel panel;

    VideoSubtitlePanelRefreshClickListener(VideoSubtitlePanel videoSubtitlePanel) {
        this.panel = videoSubtitlePanel;
    }

    @Override
    public void onClick(View view) {
        VideoSubtitlePanel.openAiAndExternalPanel(this.panel, VideoSubtitlePanel.getPlayerData(this.panel));
    }
}
