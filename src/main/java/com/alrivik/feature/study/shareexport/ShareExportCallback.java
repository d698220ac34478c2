/*
 * Connects export events to a CallbackToFutureAdapter completer. An error code and message fail
 * the future with an RxCustomException. Ready files are posted through ThreadManager as a
 * CloudExportRunnable, which records the export and completes the future with its task. Export
 * results are forwarded to the outer WeakExportCallback, and cancellation neither completes nor
 * fails the future here.
 */
package com.alrivik.feature.study.shareexport;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.export.ExportStateManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.ucweb.common.util.thread.ThreadManager;

class ShareExportCallback implements ExportCallback {
    final String fileName;

    final ExportStateManager exporter;

    final ShareExportData params;

    final IExportManager.ExportResultType resultType;

    final CallbackToFutureAdapter.Completer completer;

    final WeakExportCallback outerCallback;

    ShareExportCallback(ShareExportManager manager, String fileName, ExportStateManager exporter, ShareExportData params, IExportManager.ExportResultType resultType, CallbackToFutureAdapter.Completer completer, WeakExportCallback outerCallback) {
        this.fileName = fileName;
        this.exporter = exporter;
        this.params = params;
        this.resultType = resultType;
        this.completer = completer;
        this.outerCallback = outerCallback;
    }

    // Not an ExportCallback/TransformListener method (its upload hooks are onUploadStatus*); kept empty.
    public void onUploadSuccess(FileUploadRecord record, int position, String fileUrl, int idx) {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        RxCustomException e = new RxCustomException(errorCode, errorMessage);
        // Once the future has failed, a later completion attempt from the files-ready path finds
        // it already completed.
        this.completer.setException(e);
    }

    @Override
    public void onExportResult(IExportManager.ExportResultType resultType, Object data) {
        this.outerCallback.onExportResult(resultType, data);
    }

    @Override
    public void onExportCancelled() {

    }

    @Override
    public void onFilesReady(String[] urls, ExportParams params) {
        // The recording work is posted rather than done inline, with this export's file name,
        // exporter, share data and requested result type; the future completes inside that
        // runnable.
        ThreadManager.post(2, new CloudExportRunnable(urls, params, this.fileName, this.exporter, this.params, this.resultType, this.completer));
    }

    // Not an ExportCallback/TransformListener method (its upload hooks are onUploadStatus*); kept empty.
    public void onUploadFail(FileUploadRecord record, int arg2, String error) {

    }

}
