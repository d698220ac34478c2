/*
 * Dialog click listener that passes the stored flag, with the dialog, button index and data, to
 * CalveBexEditWindowManager.onExitDialogClick.
 */
package com.alrivik.feature.study.main.calvebex.edit;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class FlaggedDialogClickHandler implements DialogClickListener {
    public final boolean flag;
    public final CalveBexEditWindowManager manager;

    public FlaggedDialogClickHandler(CalveBexEditWindowManager manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        CalveBexEditWindowManager.onExitDialogClick(this.manager, this.flag, dialog, which, data);
        // Returns false after forwarding, whatever the manager did.
        return false;
    }
}
