package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.IdentifiableModel;
import com.alrivik.feature.study.main.certificate.model.SmileModel;
import com.alrivik.feature.study.main.certificate.view.BaseFilterMenuView;

/**
 * Pushes the smile model picked in a filter menu into the editor view model's smile LiveData,
 * doing the same on compare start and on compare end.
 */
class SmileMenuListener implements BaseFilterMenuView.EffectValueChangeListener {
    final CertificateEditWindow editWindow;

    SmileMenuListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onCompareEnd(IdentifiableModel model) {
        // The cast throws ClassCastException if the menu hands over a model that is not a
        // SmileModel, and setValue must run on the main thread.
        CertificateEditWindow.getEditorViewModel(editWindow).getSmileLiveData().setValue((SmileModel) model);
    }

    @Override
    public void onCompareStart(IdentifiableModel model) {
        CertificateEditWindow.getEditorViewModel(editWindow).getSmileLiveData().setValue((SmileModel) model);
    }
}
