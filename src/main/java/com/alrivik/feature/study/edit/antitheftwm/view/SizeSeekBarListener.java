/*
 * Handles the size seek bar of the level-3 panel. It reaches the panel's label, context and
 * controller through the panel's static accessors, and ignores touch start and stop.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.widget.SeekBar;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;

class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AntiTheftLevel3BottomPanel panel;

    SizeSeekBarListener(AntiTheftLevel3BottomPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and programmatic changes alike; progress 60 shows "60%", sets
        // CHANGE_SIZE and posts 60 to the controller's getHeight() value.
        AntiTheftLevel3BottomPanel.getFontSizeText(panel).setText(progress + "%");
        AntiTheftLevel3BottomPanel.getAntiTheftContext(panel).setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_SIZE, true);
        AntiTheftLevel3BottomPanel.getController(panel).getHeight().postValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
