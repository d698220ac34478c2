/*
 * Forwards the feather seek bar to the menu's host listener. Every progress change, from the user
 * or from code, goes out as progress / 100 (50 becomes 0.5), and lifting the finger signals the
 * end of the change.
 */
package com.veltatix.editor.virtual.view;

import android.widget.SeekBar;

class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final BlurMenuView owner;

    BlurSeekBarListener(BlurMenuView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.owner.listener != null) {
            this.owner.listener.onFeatherChanged((float)seekBar.getProgress() / 100.0F);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.owner.listener != null) {
            this.owner.listener.onFeatherChangeEnd();
        }

    }
}
