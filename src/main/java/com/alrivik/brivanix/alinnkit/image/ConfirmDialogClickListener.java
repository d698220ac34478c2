/*
 * Dialog click handler that saves through the OCR edit listener only when the positive button is
 * pressed. It passes along the flag and pack key captured at creation.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.app.Dialog;

import com.alrivik.ui.prodialog.ProDialog4;

public final class ConfirmDialogClickListener implements com.alrivik.ui.prodialog.DialogClickListener {
    public final OcrEditDialogListener listener;
    public final boolean samePackKey;
    public final String packKey;
    public final Dialog dialog;

    public ConfirmDialogClickListener(OcrEditDialogListener listener, boolean samePackKey, String packKey, Dialog dialog) {
        this.listener = listener;
        this.samePackKey = samePackKey;
        this.packKey = packKey;
        this.dialog = dialog;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 proDialog, int buttonId, Object obj) {
        if (buttonId == ProDialog4.BUTTON_POSITIVE) {
            listener.onSave(samePackKey, packKey);
        }
        // Cancel runs for every button id, so a negative or any other click closes the dialog
        // without saving.
        dialog.cancel();
        return false;
    }
}
