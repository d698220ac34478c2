/*
 * Routes each click from the dialog framework to the static handler of the export dialog it was
 * built for, and always returns true.
 */
package com.alrivik.feature.gaokao;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class GaoKaoDialogClickListener implements DialogClickListener {
    public final GaoKaoExportPDFDialog dialog;

    public GaoKaoDialogClickListener(GaoKaoExportPDFDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog, int i, Object obj) {
        GaoKaoExportPDFDialog.handleDialogClick(this.dialog, proDialog, i, obj);
        return true;
    }
}
