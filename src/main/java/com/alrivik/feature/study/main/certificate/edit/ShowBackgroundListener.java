/*
 * Logs tab statistics built from the editor view model: a show event only when the tab becomes
 * selected, and a click event on every selection change, selected or not.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class ShowBackgroundListener extends CertificateEditWindow.MenuTabClickListener {
    final CertificateEditWindow editWindow;

    ShowBackgroundListener(CertificateEditWindow editWindow) {
        editWindow.super();
        this.editWindow = editWindow;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            CertificateStats.filterTabShow(CertificateEditWindow.getEditorViewModel(editWindow));
        }
        CertificateStats.filterTabClick(CertificateEditWindow.getEditorViewModel(editWindow));
    }
}
