/*
 * Dialog click listener that binds a manager and a boolean at construction and passes both to
 * NewCertificateEditWindowManager.onCancelDialog on each click.
 */
package com.alrivik.feature.study.main.certificate.newServe;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class EditWindowBooleanDialogListener implements DialogClickListener {

    public final NewCertificateEditWindowManager manager;
    /**
     * Fixed at construction; each click passes the same value to onCancelDialog.
     */
    public final boolean flag;

    public EditWindowBooleanDialogListener(NewCertificateEditWindowManager manager, boolean flag) {
        this.manager = manager;
        this.flag = flag;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int type, Object data) {
        NewCertificateEditWindowManager.onCancelDialog(manager, flag, dialog, type, data);
        // The result is false for every click, whatever the handler did.
        return false;
    }
}
