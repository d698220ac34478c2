/*
 * Handles the buttons of the shortcut permission dialog. The yes button opens permission settings,
 * and any exception from that call is ignored; every button then dismisses the dialog.
 */
package com.alrivik.util.system.shortcut;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

import permission.PermissionSettings;

class ShortcutDialogClickListener implements DialogClickListener {
    ShortcutDialogClickListener(ShortcutHelper.ShortcutParams params) {
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public boolean onDialogClick(ProDialog4 proDialog, int which, Object obj) {
        // Any other button skips the settings call and only dismisses the dialog.
        if (ProDialog4.ID_BUTTON_YES == which) {
            try {
                int context = ShortcutHelper.defaultFlag;
                PermissionSettings.openSettings();
            } catch (Exception e) {
            }
        }
        proDialog.dismiss();
        return false;
    }
}
