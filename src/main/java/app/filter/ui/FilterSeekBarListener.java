/*
 * Turns seek bar movement into filter intensity on the fragment's presenter. Every progress change
 * applies the new value at once. Releasing the bar saves a record, reports the current filter and
 * reports selection flags.
 */
package app.filter.ui;

import android.widget.SeekBar;

import com.veltatix.editor.filter.presenter.FilterPresenter;

class FilterSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final FilterFragment panel;
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        FilterFragment f = panel;
        // Maps progress to a 0–1 scale, assuming a bar maximum of 100; for example, 75 becomes
        // 0.75f.
        float intensity = ((float) progress) / 100.0f;
        ((FilterPresenter) f.presenter).applyIntensity(intensity);
        if (f.intensityListener != null) {
            f.intensityListener.getClass();
        }
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FilterFragment f = panel;
        if (f.intensityListener != null) {
            FilterFragment.IntensityListener listener = f.intensityListener;
            seekBar.getProgress();
            listener.getClass();
        }
        ((FilterPresenter) f.presenter).saveRecord(null);
        ((FilterPresenter) f.presenter).reportCurrentFilter();
        FilterFragment.reportSelectionFlags(f);
    }
    FilterSeekBarListener(FilterFragment p) { panel = p; }
}
