/*
 * Handles the alpha seek bar of the level-3 panel. It reaches the panel's label, context and
 * controller through the panel's static accessors, and ignores touch start and stop.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.widget.SeekBar;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;

class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AntiTheftLevel3BottomPanel panel;

    AlphaSeekBarListener(AntiTheftLevel3BottomPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and programmatic changes alike; progress 40 shows "40%", sets
        // CHANGE_ALPHA and posts 40 to the controller's getWidth() value.
        AntiTheftLevel3BottomPanel.getAlphaText(panel).setText(progress + "%");
        AntiTheftLevel3BottomPanel.getAntiTheftContext(panel).setFlag(AntiTheftContext.ACTION_FLAG.CHANGE_ALPHA, true);
        AntiTheftLevel3BottomPanel.getController(panel).getWidth().postValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
