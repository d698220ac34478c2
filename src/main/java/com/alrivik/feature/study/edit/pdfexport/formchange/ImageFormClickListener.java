/*
 * On a safe click, sets the view model's image-form event to null through
 * PDFAllToolsDialog.getController, then dismisses the dialog it was built with.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.view.View;

import click.SafeClickListener;

class ImageFormClickListener extends SafeClickListener {
    final PDFAllToolsDialog dialog;

    ImageFormClickListener(PDFAllToolsDialog pDFAllToolsDialog) {
        this.dialog = pDFAllToolsDialog;
    }

    @Override
    protected void onSafeClick(View view) {
        PDFAllToolsDialog.getController(this.dialog).getImageFormEvent().setValue(null);
        this.dialog.dismiss();
    }
}
