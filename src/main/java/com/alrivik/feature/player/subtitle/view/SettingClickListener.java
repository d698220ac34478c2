/*
 * Click listener bound to the settings panel; a click only reads a static default and the panel's
 * class, and throws NullPointerException when the panel is null.
 */
package com.alrivik.feature.player.subtitle.view;

import android.view.View;

public final class SettingClickListener implements View.OnClickListener {
    public final VideoSubtitlePanelSettingView panel;

    public SettingClickListener(VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        int i = VideoSubtitlePanelSettingView.DEFAULT_TYPE;
        this.panel.getClass();
    }
}
