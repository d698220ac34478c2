/*
 * Keeps a seek bar's description label in step with its progress: each change reformats the text
 * through the callback and picks one of three colors by comparing the progress with the label's
 * top and bottom edges.
 */
package com.alrivik.feature.player.subtitle.view;

import android.widget.SeekBar;

import app.functions.BooleanCallback;

public final class SeekBarTextListener implements SeekBar.OnSeekBarChangeListener {
    final BooleanCallback<Integer, String> textFormatter;
    final VideoSubtitlePanelSettingSeekBarView seekBarView;

    SeekBarTextListener(VideoSubtitlePanelSettingSeekBarView seekBarView, BooleanCallback<? super Integer, String> textFormatter) {
        this.seekBarView = seekBarView;
        this.textFormatter = (BooleanCallback<Integer, String>) textFormatter;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        seekBarView.descView.setText(this.textFormatter.invoke(Integer.valueOf(i)));

        // Cross-multiplied form of progress/max >= (height - top)/height, so no division is
        // needed; with height 100, top 60 and max 100 this needs progress 40 or more.
        if (seekBarView.seekBar.getHeight() * i >= (seekBarView.seekBar.getHeight() - seekBarView.descView.getTop()) * seekBarView.seekBar.getMax()) {
            seekBarView.descView.setTextColor(-14540254);
        } else if (i * seekBarView.seekBar.getHeight() >= (seekBarView.seekBar.getHeight() - seekBarView.descView.getBottom()) * seekBarView.seekBar.getMax()) {
            seekBarView.descView.setTextColor(-7434610);
        } else {
            seekBarView.descView.setTextColor(-1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
