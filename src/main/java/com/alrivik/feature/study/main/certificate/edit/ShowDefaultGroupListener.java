/*
 * Logs background tab statistics: a result page background show event only on selection, then on
 * every change a background tab click event and the current default group of the background color
 * menu.
 */
package com.alrivik.feature.study.main.certificate.edit;

import app.camera.stat.CertificateStats;

class ShowDefaultGroupListener extends CertificateEditWindow.MenuTabClickListener {
    final CertificateEditWindow editWindow;

    ShowDefaultGroupListener(CertificateEditWindow editWindow) {
        editWindow.super();
        this.editWindow = editWindow;
    }

    @Override
    public void onSelectedChanged(boolean selected) {
        if (selected) {
            CertificateStats.resultPageBackgroundShow(CertificateEditWindow.getEditorViewModel(editWindow));
        }
        CertificateStats.backgroundTabClick(CertificateEditWindow.getEditorViewModel(this.editWindow));
        // The group is read from the color menu at call time, so the event reports whichever group
        // is current when the tab changes.
        CertificateStats.resultPageBackgroundColorShow(CertificateEditWindow.getBgColorMenu(this.editWindow).getCurrentDefaultGroup());
    }
}
