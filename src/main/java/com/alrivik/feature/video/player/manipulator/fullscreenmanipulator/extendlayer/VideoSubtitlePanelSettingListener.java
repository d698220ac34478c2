/*
 * Maps SubtitleListAdapter callbacks onto VideoSubtitlePanel: time offset and font size changes go
 * to the panel's setters, and a subtitle click goes to onSubtitleSelected.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.view.subtitle.SubtitleListAdapter;
import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

class VideoSubtitlePanelSettingListener implements SubtitleListAdapter.SubtitleAdapterListener {
    final VideoSubtitlePanel panel;

    VideoSubtitlePanelSettingListener(VideoSubtitlePanel videoSubtitlePanel) {
        this.panel = videoSubtitlePanel;
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.SubtitleListAdapter.SubtitleAdapterListener
    public void onTimeOffsetChanged(long offsetMs) {
        VideoSubtitlePanel.setSubtitleTimeOffset(this.panel, offsetMs);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.SubtitleListAdapter.SubtitleAdapterListener
    public void onIntSettingChanged(int fontSize) {
        // The adapter's integer setting is taken as a font size and passed straight to
        // setSubtitleFontSize.
        VideoSubtitlePanel.setSubtitleFontSize(this.panel, fontSize);
    }

    @Override // com.alrivik.feature.video.player.view.subtitle.SubtitleListAdapter.SubtitleAdapterListener
    public void onSubtitleClicked(int i, @NonNull VideoSubtitleInfo subtitleInfo, boolean z) {
        // The list position is not passed; only the subtitle info and the boolean reach the panel.
        VideoSubtitlePanel.onSubtitleSelected(this.panel, subtitleInfo, z);
    }
}
