/*
 * Plain click listener that only dismisses the PDFAllToolsDialog it was built with; that dialog
 * attaches it to its close icon in the header row.
 */
package com.alrivik.feature.study.edit.pdfexport.formchange;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final PDFAllToolsDialog dialog;

    public DismissClickListener(PDFAllToolsDialog pDFAllToolsDialog) {
        this.dialog = pDFAllToolsDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
