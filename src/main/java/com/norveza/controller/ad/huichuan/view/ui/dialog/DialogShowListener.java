/*
 * Show callback holding an HCDialog.Builder2. On show it only tests that the builder's dialog and
 * that dialog's window are non-null, and runs nothing further.
 */
package com.norveza.controller.ad.huichuan.view.ui.dialog;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final HCDialog.Builder2 builder;

    DialogShowListener(HCDialog.Builder2 builder) {
        this.builder = builder;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        if (builder.dialog != null && builder.dialog.getWindow() != null) {
        }
    }
}
