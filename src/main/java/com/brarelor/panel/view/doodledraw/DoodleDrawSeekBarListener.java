/*
 * Relays progress and touch-tracking events from a DoodleDrawSeekBar to the owning view's callback
 * and adds the view's selected item to progress events. Each event is dropped while the view has
 * no callback set.
 */
package com.brarelor.panel.view.doodledraw;

public final class DoodleDrawSeekBarListener implements DoodleDrawSeekBar.OnProgressChangeListener {
    final DoodleDrawView view;

    DoodleDrawSeekBarListener(DoodleDrawView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(int progress, boolean fromUser) {
        if (this.view.callback != null) {
            // selectedItemView is read when the event arrives, so the callback gets whichever item
            // is selected at that moment, which may be null.
            this.view.callback.onProgressChanged(this.view.selectedItemView, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch() {
        if (this.view.callback != null) {
            this.view.callback.onStartTrackingTouch();
        }
    }

    @Override
    public void onStopTrackingTouch() {
        if (this.view.callback != null) {
            this.view.callback.onStopTrackingTouch();
        }
    }
}
