/*
 * On a safe click, sets the value returned by the view model's getLiveData to null through
 * PDFAllToolsDialog.getController, then dismisses the dialog it was built with.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.view.View;

import click.SafeClickListener;

class WordFormClickListener extends SafeClickListener {
    final PDFAllToolsDialog dialog;

    WordFormClickListener(PDFAllToolsDialog pDFAllToolsDialog) {
        this.dialog = pDFAllToolsDialog;
    }

    @Override
    protected void onSafeClick(View view) {
        PDFAllToolsDialog.getController(this.dialog).getLiveData().setValue(null);
        this.dialog.dismiss();
    }
}
