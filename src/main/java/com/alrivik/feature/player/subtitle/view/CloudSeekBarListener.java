/*
 * Feeds the background-alpha seek bar into its panel: every progress change, whether from a drag
 * or not, reaches the panel listener and the percent label, and touch start and stop bracket the
 * panel's userSeeking flag.
 */
package com.alrivik.feature.player.subtitle.view;

import android.widget.SeekBar;
import android.widget.TextView;

public final class CloudSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CloudVideoSubtitlePanelSettingView panel;

    CloudSeekBarListener(CloudVideoSubtitlePanelSettingView panelSettingView) {
        this.panel = panelSettingView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (panel.listener != null) {
            // Progress 40 becomes alpha 0.4f.
            panel.listener.onAlphaChanged(i / 100f);
        }
        TextView valueText = panel.textBackgroundValue;
        if (valueText != null) {
            valueText.setText(i + "%");
        }
        // Runs even when there is no listener or label.
        panel.refreshResetButton();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        panel.userSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        panel.userSeeking = false;
    }
}
