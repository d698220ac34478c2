/*
 * Logs a cloth tab show event when the tab becomes selected, and a cloth tab click event on every
 * selection change.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class ShowTemplateListener extends CertificateEditWindow.MenuTabClickListener {

    ShowTemplateListener(CertificateEditWindow editWindow) {
        editWindow.super();
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            CertificateStats.clothTabShow();
        }
        CertificateStats.clothTabClick();
    }
}
