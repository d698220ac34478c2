/*
 * Deletes the file at the path held by the given PathBooleanCallback; any exception from the
 * deletion is caught and dropped.
 */
package com.alrivik.feature.study.edit.pdfexport;

import app.file2.FileUtils3;

class PDFExportPreviewPresenter$18$1 implements Runnable {
    PDFExportPreviewPresenter$18$1(PathBooleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            FileUtils3.delete(callback.path);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    final PathBooleanCallback callback;

}
