/*
 * Connects the background seek bar to its panel. Each progress change sends a new text background
 * alpha to the panel's subtitle controller, shows the value as a percentage and refreshes the
 * reset button. Touch tracking sets the panel's isDragging flag for as long as the thumb is held.
 */
package com.alrivik.feature.player.subtitle.view.kmp;

import android.widget.SeekBar;
import android.widget.TextView;

import video.subtitle2.SubtitleIntent;

public final class SubtitleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CloudVideoSubtitlePanelSettingView panel;

    SubtitleSeekBarListener(CloudVideoSubtitlePanelSettingView panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is read as a percent, so 40 gives 0.4. fromUser is ignored, so progress set
        // from code also sends the intent.
        float alpha = progress / 100f;

        CloudVideoSubtitlePanelSettingView panel = this.panel;
        panel.subtitleController.sendIntent(new SubtitleIntent.UpdateSubtitleTextBgAlphaIntent(alpha));

        TextView textBackgroundValue = panel.textBackgroundValue;
        if (textBackgroundValue != null) {
            textBackgroundValue.setText(progress + "%");
        }

        panel.updateResetButton();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        panel.isDragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        panel.isDragging = false;
    }
}
