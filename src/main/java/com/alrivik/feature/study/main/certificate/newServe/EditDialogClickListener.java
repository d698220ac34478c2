/*
 * Dialog click listener that passes every click, with its dialog, button type and data, to
 * NewCertificateEditWindowManager.onEditDialogClick for the stored manager.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class EditDialogClickListener implements DialogClickListener {

    public final NewCertificateEditWindowManager manager;

    public EditDialogClickListener(NewCertificateEditWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int type, Object data) {
        NewCertificateEditWindowManager.onEditDialogClick(manager, dialog, type, data);
        // The result is false for every click, whatever the handler did.
        return false;
    }
}
