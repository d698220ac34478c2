/*
 * Empties the colour dialog's content on dismiss so the shared ColorPanelLayout leaves that dialog
 * and can be reused in the next one.
 */
package com.veltatix.editor.caption.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class ColorDialogDismissListener implements DialogInterface.OnDismissListener {
    final CaptionStyleFragment owner;
    final AlertDialog dialog;

    ColorDialogDismissListener(CaptionStyleFragment owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        View empty = new View(owner.getContext());
        dialog.setContentView(empty);
    }
}
