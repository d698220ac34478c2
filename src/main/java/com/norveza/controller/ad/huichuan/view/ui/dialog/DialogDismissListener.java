/*
 * Dismiss callback holding an HCDialog.Builder2. On dismiss it only tests that the builder's
 * dialog and that dialog's window are non-null, and runs nothing further.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final HCDialog.Builder2 builder;

    DialogDismissListener(HCDialog.Builder2 builder) {
        this.builder = builder;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (builder.dialog != null && builder.dialog.getWindow() != null) {
        }
    }
}
