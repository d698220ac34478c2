/*
 * Logs a correction results show event when the tab becomes selected, and a correction type click
 * event on every selection change.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class ShowFilterListener extends CertificateEditWindow.MenuTabClickListener {

    ShowFilterListener(CertificateEditWindow editWindow) {
        editWindow.super();
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            CertificateStats.correctionResultsShow();
        }
        CertificateStats.correctionTypeClick();
    }
}
