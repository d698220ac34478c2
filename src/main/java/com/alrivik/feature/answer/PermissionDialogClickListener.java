/*
 * Click handler for the overlay-permission dialog. Button R1 opens the permission settings, and
 * any other button dismisses the dialog. It returns false for every button.
 */
package com.alrivik.feature.answer;

import permission.PermissionSettings;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

class PermissionDialogClickListener implements DialogClickListener {

    @Override
    public boolean onDialogClick(ProDialog4 dialog, int buttonId, Object data) {
        if (ProDialog4.R1 == buttonId) {
            try {
                // Any exception from opening settings is swallowed, and the dialog is not
                // dismissed on this path.
                PermissionSettings.openSettings();
            } catch (Exception ignore) {
            }
        } else {
            dialog.dismiss();
        }
        return false;
    }
}
