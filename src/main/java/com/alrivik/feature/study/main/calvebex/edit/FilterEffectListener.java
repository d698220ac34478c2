/*
 * Forwards the filter strength seekbar's value and touch events to the window's view model.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import com.alrivik.feature.study.main.certificate.view.FilterEffectMenuView;

class FilterEffectListener implements FilterEffectMenuView.EffectValueListener {
    final CalveBexEditWindow window;

    FilterEffectListener(CalveBexEditWindow win) {
        window = win;
    }

    @Override
    public void onEffectValueChanged(int progress, int value) {
        // Divides by 100, so a value of 80 posts 0.8; progress is not read.
        CalveBexEditWindow.getViewModel(window).getStrengthLiveData().postValue(value / 100f);
    }

    @Override
    public void onTouchStart() {
        // FALSE while the finger is down; onTouchEnd sets TRUE.
        CalveBexEditWindow.getViewModel(window).getSeekbarIdleState().setEvent(Boolean.FALSE);
    }

    @Override
    public void onTouchEnd() {
        CalveBexEditWindow.getViewModel(window).getSeekbarIdleState().setEvent(Boolean.TRUE);
    }
}
