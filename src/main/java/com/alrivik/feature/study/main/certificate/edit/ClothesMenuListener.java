/*
 * Pushes the clothes model picked in a filter menu into the editor view model's clothes LiveData,
 * doing the same on compare start and on compare end.
 */
package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.IdentifiableModel;
import com.alrivik.feature.study.main.certificate.view.BaseFilterMenuView;

class ClothesMenuListener implements BaseFilterMenuView.EffectValueChangeListener {
    final CertificateEditWindow editWindow;

    ClothesMenuListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onCompareEnd(IdentifiableModel model) {
        // The cast throws ClassCastException if the menu hands over a model that is not a
        // ClothesModel, and setValue must run on the main thread.
        CertificateEditWindow.getEditorViewModel(editWindow).getClothesLiveData().setValue((ClothesModel) model);
    }

    @Override
    public void onCompareStart(IdentifiableModel model) {
        CertificateEditWindow.getEditorViewModel(editWindow).getClothesLiveData().setValue((ClothesModel) model);
    }
}
