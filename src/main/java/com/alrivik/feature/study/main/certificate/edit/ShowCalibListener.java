/*
 * Logs a hair tab show event when the tab becomes selected, and a hair tab click event on every
 * selection change, selected or not.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class ShowCalibListener extends CertificateEditWindow.MenuTabClickListener {
    final CertificateEditWindow editWindow;

    ShowCalibListener(CertificateEditWindow editWindow) {
        editWindow.super();
        this.editWindow = editWindow;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            CertificateStats.hairTabShow();
            int defaultValue = CertificateEditWindow.DEFAULT_VALUE;
        }
        CertificateStats.hairTabClick();
    }
}
