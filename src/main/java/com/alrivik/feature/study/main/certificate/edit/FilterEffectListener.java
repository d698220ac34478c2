/*
 * Turns slider events from the filter effect menu into editor view model state: a strength value,
 * and a compare flag that is true while the slider is touched.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.view.FilterEffectMenuView;

class FilterEffectListener implements FilterEffectMenuView.EffectValueListener {
    final CertificateEditWindow editWindow;

    FilterEffectListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onEffectValueChanged(int effectType, int value) {
        // Dividing by 100.0f gives a float fraction, e.g. 75 becomes 0.75f; the same strength
        // LiveData is set whatever the effectType.
        CertificateEditWindow.getEditorViewModel(editWindow).getStrengthLiveData().setValue(value / 100.0f);
    }

    @Override
    public void onTouchEnd() {
        CertificateEditWindow.getEditorViewModel(editWindow).getCompareLiveData().setValue(Boolean.FALSE);
    }

    @Override
    public void onTouchStart() {
        CertificateEditWindow.getEditorViewModel(editWindow).getCompareLiveData().setValue(Boolean.TRUE);
    }
}
