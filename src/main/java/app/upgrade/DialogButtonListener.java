/*
 * Forwards a yes-button click on an upgrade dialog to its ConfirmListener. The listener is read at
 * click time and skipped when unset. Other button ids are ignored, and false is always returned.
 */
package app.upgrade;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogButtonListener implements DialogClickListener {
    public final UpgradeDialog owner;

    public DialogButtonListener(UpgradeDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int id, Object data) {
        if (id == ProDialog4.ID_BUTTON_YES) {
            UpgradeDialogBase.ConfirmListener listener = owner.listener;
            if (listener != null) {
                listener.onConfirm();
            }
        }
        return false;
    }
}
