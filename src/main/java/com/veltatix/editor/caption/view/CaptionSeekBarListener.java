/*
 * Sends watermark opacity changes from the slider to the presenter and re-renders the caption once
 * the drag ends.
 */
package com.veltatix.editor.caption.view;

import android.widget.SeekBar;

class CaptionSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CaptionFragment panel;

    CaptionSeekBarListener(CaptionFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        panel.presenter.refreshCaption();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress divided by 100, so 75 gives 0.75; changes not made by the user are ignored.
            float alpha = seekBar.getProgress() / 100f;
            panel.presenter.setWaterMarkOpacity(alpha);
        }
    }
}
