/*
 * Reports which face filter sub-menu is showing each time the tab selection changes: "makeup" when
 * the makeup part is visible and "contour" otherwise.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class MakeupContourStatListener extends CertificateEditWindow.MenuTabClickListener {
    final CertificateEditWindow editWindow;

    MakeupContourStatListener(CertificateEditWindow editWindow) {
        // MenuTabClickListener is an inner class of CertificateEditWindow, so this qualified super
        // call supplies the window as its enclosing instance.
        editWindow.super();
        this.editWindow = editWindow;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        CertificateStats.resultPageBeautyFilterShow(CertificateEditWindow.getFaceFilterMenu(editWindow).isMakeUpVisible() ? "makeup" : "contour");
    }
}
