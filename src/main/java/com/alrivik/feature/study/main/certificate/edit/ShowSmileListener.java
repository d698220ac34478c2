/*
 * Logs background tab statistics built from the editor view model: the result page background show
 * event only on selection, and the background tab click on every change.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class ShowSmileListener extends CertificateEditWindow.MenuTabClickListener {
    final CertificateEditWindow editWindow;

    ShowSmileListener(CertificateEditWindow editWindow) {
        editWindow.super();
        this.editWindow = editWindow;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            CertificateStats.resultPageBackgroundShow(CertificateEditWindow.getEditorViewModel(editWindow));
        }
        CertificateStats.backgroundTabClick(CertificateEditWindow.getEditorViewModel(editWindow));
    }
}
