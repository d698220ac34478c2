/*
 * Turns button clicks in a PermissionDialog into callback results, reading and setting the
 * dialog's private state through its static accessors.
 */
package ui.permission;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

class PermissionClickListener implements DialogClickListener {
    final PermissionDialog dialog;

    PermissionClickListener(PermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onDialogClick(ProDialog4 view, int which, Object value) {
        // With no callback set, the click is ignored and nothing is reported.
        if (PermissionDialog.getCallback(this.dialog) == null) {
            return false;
        }
        // The second slot reports allowed and the third reports denied. Both mark the result as
        // sent, and any other slot does nothing.
        if (ProDialog4.secondSlotId == which) {
            PermissionDialog.getCallback(this.dialog).onResult(true, true);
            PermissionDialog.setResultSent(this.dialog, true);
        } else if (ProDialog4.thirdSlotId == which) {
            PermissionDialog.getCallback(this.dialog).onResult(false, true);
            PermissionDialog.setResultSent(this.dialog, true);
        }
        return false;
    }
}
