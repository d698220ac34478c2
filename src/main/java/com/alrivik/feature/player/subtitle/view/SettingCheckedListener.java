/*
 * Holds the settings panel for check-change callbacks; the callback reads a static default and the
 * panel's class and changes nothing, and a null panel makes it throw NullPointerException.
 */
package com.alrivik.feature.player.subtitle.view;

import android.widget.CompoundButton;

public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final VideoSubtitlePanelSettingView panel;

    public SettingCheckedListener(VideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = VideoSubtitlePanelSettingView.DEFAULT_TYPE;
        this.panel.getClass();
    }
}
