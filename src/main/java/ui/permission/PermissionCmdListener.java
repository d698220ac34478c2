/*
 * Reacts to dialog commands for a PermissionDialog. For one specific command id it marks the
 * result as sent without calling the callback.
 */
package ui.permission;

import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.prodialog.ProDialog4;

class PermissionCmdListener implements OnDialogCmdListener {
    final PermissionDialog dialog;

    PermissionCmdListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDialogCmd(ProDialog4 view, int which, int id, Object obj) {
        if (PermissionDialog.getCallback(this.dialog) == null) {
            return;
        }
        // The flag is set here only if no click has set it first.
        if (9507094 == id && !PermissionDialog.isResultSent(this.dialog)) {
            PermissionDialog.setResultSent(this.dialog, true);
        }
    }
}
