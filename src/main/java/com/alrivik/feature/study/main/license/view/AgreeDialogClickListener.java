/*
 * Handles button clicks on a ProDialog4 for the LicenseFolderDialog host: the yes button id calls
 * the host listener's onAgree, and every id returns false.
 */
package com.alrivik.feature.study.main.license.view;

import com.alrivik.ui.prodialog.ProDialog4;

class AgreeDialogClickListener implements com.alrivik.ui.prodialog.DialogClickListener {
    final LicenseFolderDialog host;

    AgreeDialogClickListener(LicenseFolderDialog host) {
        this.host = host;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog4, int id, Object params) {
        if (id == ProDialog4.ID_BUTTON_YES) {
            host.getListener().onAgree();
        }
        return false;
    }
}
