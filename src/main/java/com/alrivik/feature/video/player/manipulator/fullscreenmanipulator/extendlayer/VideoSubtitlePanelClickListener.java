/*
 * Switches the subtitle panel to its AI setting view: hides the switch group and the AI and
 * external layout, shows the setting view and binds it.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;

import app.subtitle.SubtitleSettings;

class VideoSubtitlePanelClickListener implements View.OnClickListener {
    final VideoSubtitlePanel panel;

    VideoSubtitlePanelClickListener(VideoSubtitlePanel videoSubtitlePanel) {
        this.panel = videoSubtitlePanel;
    }

    @Override
    public void onClick(View view) {
        VideoSubtitlePanel.getSwitchGroup(this.panel).setVisibility(8);
        VideoSubtitlePanel.getAiAndExternalLayout(this.panel).setVisibility(View.GONE);
        VideoSubtitlePanel.getAiSettingView(this.panel).setVisibility(View.VISIBLE);
        // The view is bound with the player data, whether bilingual subtitles show, and the global
        // subtitle setting, plus a VideoSubtitlePanelRefreshAction that reopens the AI and
        // external panel when invoked.
        VideoSubtitlePanel.getAiSettingView(this.panel).bindData(VideoSubtitlePanel.getPlayerData(this.panel), VideoSubtitlePanel.getAiView(this.panel).isShowBilingualSubtitle(), SubtitleSettings.getInstance().getSetting(), new VideoSubtitlePanelRefreshAction(this));
    }
}
