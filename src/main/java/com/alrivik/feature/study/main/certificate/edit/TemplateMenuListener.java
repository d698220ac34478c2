package com.alrivik.feature.study.main.certificate.edit;

import com.alrivik.feature.study.main.certificate.model.IdentifiableModel;
import com.alrivik.feature.study.main.certificate.model.TemplateModel;
import com.alrivik.feature.study.main.certificate.view.BaseFilterMenuView;

/**
 * Pushes the template model picked in a filter menu into the editor view model's template
 * LiveData, doing the same on compare start and on compare end.
 */
class TemplateMenuListener implements BaseFilterMenuView.EffectValueChangeListener {
    final CertificateEditWindow editWindow;

    TemplateMenuListener(CertificateEditWindow editWindow) {
        this.editWindow = editWindow;
    }

    @Override
    public void onCompareEnd(IdentifiableModel model) {
        // The cast throws ClassCastException if the menu hands over a model that is not a
        // TemplateModel, and setValue must run on the main thread.
        CertificateEditWindow.getEditorViewModel(editWindow).getTemplateLiveData().setValue((TemplateModel) model);
    }

    @Override
    public void onCompareStart(IdentifiableModel model) {
        CertificateEditWindow.getEditorViewModel(editWindow).getTemplateLiveData().setValue((TemplateModel) model);
    }
}
