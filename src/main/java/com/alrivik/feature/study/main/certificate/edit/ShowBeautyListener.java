/*
 * Logs a smile tab show event when the tab becomes selected, and a smile tab click event on every
 * selection change.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class ShowBeautyListener extends CertificateEditWindow.MenuTabClickListener {

    ShowBeautyListener(CertificateEditWindow editWindow) {
        editWindow.super();
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            CertificateStats.smileTabShow();
        }
        CertificateStats.smileTabClick();
    }
}
