/*
 * Relays a seek bar's events to an OperationLayout: each change shows the progress as a percentage
 * offset from the layout's middle value, touch start shows that text and touch stop schedules it
 * to fade, and every event is then forwarded to the layout's optional seekBarListener.
 */
package com.veltatix.editor.view;

import android.widget.SeekBar;

/**
 * Seek bar listener for the adjust control
 */
class AdjustSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final OperationLayout layout;

    AdjustSeekBarListener(OperationLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is relative to seekBarMiddle, so with a middle of 50 a raw progress of 70
        // reads "20%"; the forwarded listener still gets the raw 70.
        int shownProgress = progress - layout.seekBarMiddle;
        layout.progressText.setText(shownProgress + "%");
        if (layout.seekBarListener != null) {
            layout.seekBarListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        layout.showProgressText();
        if (layout.seekBarListener != null) {
            layout.seekBarListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Removing first keeps a single pending fade, so each release restarts the 500 ms delay.
        layout.removeCallbacks(layout.fadeRunnable);
        layout.postDelayed(layout.fadeRunnable, 500);

        if (layout.seekBarListener != null) {
            layout.seekBarListener.onStopTrackingTouch(seekBar);
        }
        if (layout.innerEdit) {
            layout.reportActionClick("adjust");
        } else {
            layout.reportWithdrawClick("adjust");
        }
    }
}
