/*
 * Logs size tab statistics built from the editor view model: the result page size tab show event
 * only on selection, and the size tab click on every change.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class ShowMakeupListener extends CertificateEditWindow.MenuTabClickListener {
    final CertificateEditWindow editWindow;

    ShowMakeupListener(CertificateEditWindow editWindow) {
        editWindow.super();
        this.editWindow = editWindow;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            CertificateStats.resultPageSizeTabShow(CertificateEditWindow.getEditorViewModel(editWindow));
        }
        CertificateStats.sizeTabClick(CertificateEditWindow.getEditorViewModel(editWindow));
    }
}
