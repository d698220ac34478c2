/*
 * Click listener holding the settings panel; a click fetches the delay step from
 * SubtitleConfigReader but keeps no result, then reads the panel's class, which throws
 * NullPointerException for a null panel.
 */
package com.alrivik.feature.player.subtitle.view;

import android.view.View;

import app.subtitle.SubtitleConfigReader;

public final class SettingResetClickListener implements View.OnClickListener {
    public final VideoSubtitlePanelSettingView panel;

    public SettingResetClickListener(VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoSubtitlePanelSettingView.DEFAULT_TYPE;
        SubtitleConfigReader.getSubDelayTimeChange();
        this.panel.getClass();
    }
}
