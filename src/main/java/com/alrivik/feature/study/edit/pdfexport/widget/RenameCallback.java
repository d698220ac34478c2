/*
 * Rename-dialog listener that applies a confirmed name to the view model through
 * PDFPreviewTopBarLayout.updateFileName. Cancelling does nothing, so the current title stays.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import com.alrivik.feature.study.edit.pdfexport.PdfExportViewModel;

import app.common.dialog.RenameExportDialog;

public final class RenameCallback implements RenameExportDialog.RenameListener {
    public final PdfExportViewModel viewModel;

    public RenameCallback(PdfExportViewModel pdfExportViewModel) {
        this.viewModel = pdfExportViewModel;
    }

    @Override
    public final void onChange(String newName) {
        PDFPreviewTopBarLayout.updateFileName(this.viewModel, newName);
    }

    @Override
    public void onCancel() {
    }
}
