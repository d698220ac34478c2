/*
 * Click listener tied to the settings panel; each click reads the delay step from
 * SubtitleConfigReader without storing it, then reads the panel's class, so a null panel throws
 * NullPointerException.
 */
package com.alrivik.feature.player.subtitle.view;

import android.view.View;

import app.subtitle.SubtitleConfigReader;

public final class SettingDefaultClickListener implements View.OnClickListener {
    public final VideoSubtitlePanelSettingView panel;

    public SettingDefaultClickListener(VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoSubtitlePanelSettingView.DEFAULT_TYPE;
        SubtitleConfigReader.getSubDelayTimeChange();
        this.panel.getClass();
    }
}
