/*
 * Seek-bar callback for FilterEffectMenuView. It stores each change as a percentage of the bar's
 * range, then hands the raw progress to the view's progress runnable, which either runs at once or
 * runs after a 500 ms debounce.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.widget.SeekBar;

class FilterEffectSeekListener implements SeekBar.OnSeekBarChangeListener {
    final FilterEffectMenuView view;

    FilterEffectSeekListener(FilterEffectMenuView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        FilterEffectMenuView thisview = this.view;
        // Integer percentage, truncated: with max 200 and progress 50 this stores 25. The bar's
        // max must be nonzero.
        FilterEffectMenuView.getEffectValues(thisview).put(FilterEffectMenuView.getCurrentEffectType(thisview), (progress * 100) / seekBar.getMax());
        FilterEffectMenuView.showCurrentValue(thisview);
        // A set updating flag skips forwarding once and is then cleared, so a programmatic move is
        // stored and shown but not sent on.
        if (FilterEffectMenuView.isUpdatingProgress(thisview)) {
            FilterEffectMenuView.setUpdatingProgress(thisview, false);
            return;
        }
        FilterEffectMenuView.getProgressRunnable(thisview).progress = progress;
        if (FilterEffectMenuView.isNotifyImmediately(thisview)) {
            FilterEffectMenuView.getProgressRunnable(thisview).run();
        } else {
            // Removing the pending post before re-posting means that, within any 500 ms burst,
            // only the last progress reaches the runnable.
            FilterEffectMenuView.getProgressHandler(thisview).removeCallbacks(FilterEffectMenuView.getProgressRunnable(thisview));
            FilterEffectMenuView.getProgressHandler(thisview).postDelayed(FilterEffectMenuView.getProgressRunnable(thisview), 500);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
