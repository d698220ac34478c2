/*
 * Bridges an export job's ExportCallback to a CallbackToFutureAdapter completer. RenvaLinTask
 * passes it to the PDF export, and the future resolves to the first exported file path. It
 * resolves to null when no file came out or an error was reported.
 */
package com.alrivik.feature.selsara.api;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;

class ExportFutureCallback implements ExportCallback {

    final CallbackToFutureAdapter.Completer completer;

    ExportFutureCallback(ExportFutureResolver resolver, CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override
    public void onExportCancelled() {
    }

    @Override
    public void onExportResult(ExportResultType exportResultType, Object o) {

    }

    // Not an ExportCallback/TransformListener method (its upload hooks are onUploadStatus*); kept empty.
    public void onUploadCallback(FileUploadRecord fileUploadRecord, int i, String s, int i1) {

    }

    // Not an ExportCallback/TransformListener method (its upload hooks are onUploadStatus*); kept empty.
    public void onUploadFailed(FileUploadRecord fileUploadRecord, int i, String s) {

    }

    /**
     * Only the first path counts: ["a.pdf", "b.pdf"] resolves to "a.pdf", while a null or empty
     * array resolves to null.
     */
    @Override
    public void onFilesReady(String[] strings, ExportCallback.ExportParams exportParams) {
        if (strings != null && strings.length > 0) {
            completer.set(strings[0]);
        } else {
            completer.set(null);
        }
    }

    /**
     * Failure resolves to null instead of setting an exception, so callers see the same value as
     * for an export that produced no file.
     */
    @Override
    public void onError(int i, String s) {
        completer.set(null);
    }
}
