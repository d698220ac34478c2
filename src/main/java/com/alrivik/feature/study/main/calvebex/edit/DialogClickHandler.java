/*
 * Dialog click listener that passes the stored message string, with the dialog, button index and
 * data, to CalveBexEditWindowManager.onPhotoDialogClick.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogClickHandler implements DialogClickListener {
    public final String message;
    public final CalveBexEditWindowManager manager;

    public DialogClickHandler(CalveBexEditWindowManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        CalveBexEditWindowManager.onPhotoDialogClick(this.manager, this.message, dialog, which, data);
        // Returns false after forwarding, whatever the manager did.
        return false;
    }
}
