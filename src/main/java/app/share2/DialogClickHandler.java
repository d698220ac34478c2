/*
 * Dismisses the owning ShareFileDialog and returns true when the close button id arrives; every
 * other id returns false, leaving the click unhandled.
 */
package app.share2;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogClickHandler implements DialogClickListener {
    public final ShareFileDialog owner;

    public DialogClickHandler(ShareFileDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int id, Object extra) {
        ProDialog dialog2 = this.owner;
        if (id == ProDialog4.ID_BUTTON_CLOSE) {
            dialog2.dismiss();
            return true;
        }
        return false;
    }
}
