/*
 * Turns seek bar moves into mosaic brush widths by multiplying progress by the fragment's
 * seekScale. Each user drag applies the width to the presenter and tells the listener with notify
 * set and finish unset. Releasing the thumb sends the final width once more with finish set.
 */
package app.mosaic;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MosaicMenuFragment menu ;

    SeekBarListener(MosaicMenuFragment mosaicMenuFragment) {
        this.menu = mosaicMenuFragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,  boolean fromUser) {
        if (fromUser) {
            // Keep the brush width from dropping below the first step
            if (progress <= 1) {
                seekBar.setProgress(1);
                progress = 1;
            }
            MosaicMenuFragment fragment = this.menu;
            // With seekScale 0.0018, progress 50 gives width 0.09, and the clamped minimum of 1
            // gives 0.0018.
            float val = progress * fragment.seekScale;
            fragment.presenter.applyWidth(val, false);
            if (fragment.listener != null) {
                fragment.listener.onScaleChanged(val, true,false);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Fires on release whether or not the last change came from the user, and reads the
        // progress from the bar itself.
        MosaicMenuFragment fragment = this.menu;
        if (fragment.listener != null) {
            fragment.listener.onScaleChanged(seekBar.getProgress()* fragment.seekScale, true,true);
        }
    }
}
