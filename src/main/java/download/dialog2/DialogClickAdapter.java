package download.dialog2;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Forwards every button click to LordeRaDialog along with the clicked ProDialog4, and always
 * returns true.
 */
public final class DialogClickAdapter
    implements DialogClickListener {
    public final LordeRaDialog dialog;

    public DialogClickAdapter(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int buttonId, Object payload) {
        LordeRaDialog.onDialogButtonClick(this.dialog, dialog, buttonId, payload);
        return true;
    }
}
