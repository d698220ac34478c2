/*
 * Passes ProDialog4 clicks on to UrlSecurityDialog.onButtonClick, along with the security dialog
 * captured at construction.
 */
package com.alrivik.feature.urlsecurity;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogClickAdapter implements DialogClickListener {
    public final UrlSecurityDialog dialog;

    public DialogClickAdapter(UrlSecurityDialog urlSecurityDialog) {
        dialog = urlSecurityDialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int id, Object extra) {
        UrlSecurityDialog.onButtonClick(this.dialog, dialog, id, extra);
        // The return value of onButtonClick is dropped, and this always reports false to the
        // dialog framework.
        return false;
    }
}
