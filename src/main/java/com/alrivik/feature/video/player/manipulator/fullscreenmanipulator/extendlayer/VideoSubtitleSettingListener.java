/*
 * Maps VideoSubtitleSettingView changes onto VideoSubtitlePanel: a delay change sets the subtitle
 * time offset and a text size choice sets the font size, the same setters
 * VideoSubtitlePanelSettingListener uses.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.player.view.subtitle.VideoSubtitleSettingView;

class VideoSubtitleSettingListener implements VideoSubtitleSettingView.SettingListener {
    final VideoSubtitlePanel panel;

    VideoSubtitleSettingListener(VideoSubtitlePanel videoSubtitlePanel) {
        this.panel = videoSubtitlePanel;
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleSettingView.SettingListener
    public void onDelayChanged(long j) {
        // The delay value is passed unchanged as the offset, with no conversion.
        VideoSubtitlePanel.setSubtitleTimeOffset(this.panel, j);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.VideoSubtitleSettingView.SettingListener
    public void onTextSizeSelected(int i) {
        VideoSubtitlePanel.setSubtitleFontSize(this.panel, i);
    }
}
