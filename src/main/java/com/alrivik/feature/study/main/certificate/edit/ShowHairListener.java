/*
 * Logs beauty tab statistics built from the editor view model: the result page beauty tab show
 * event only on selection, and the beauty tab click on every change.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class ShowHairListener extends CertificateEditWindow.MenuTabClickListener {
    final CertificateEditWindow editWindow;

    ShowHairListener(CertificateEditWindow editWindow) {
        editWindow.super();
        this.editWindow = editWindow;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            CertificateStats.resultPageBeautyTabShow(CertificateEditWindow.getEditorViewModel(editWindow));
        }
        CertificateStats.beautyTabClick(CertificateEditWindow.getEditorViewModel(editWindow));
    }
}
