/*
 * Dialog click listener that passes every click on the export dialog to
 * NewCertificateEditWindowManager.onExportDialogAction for the stored manager.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class EditWindowDialogListener implements DialogClickListener {

    public final NewCertificateEditWindowManager manager;

    public EditWindowDialogListener(NewCertificateEditWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int type, Object data) {
        NewCertificateEditWindowManager.onExportDialogAction(manager, dialog, type, data);
        // The result is false for every click, whatever the handler did.
        return false;
    }
}
