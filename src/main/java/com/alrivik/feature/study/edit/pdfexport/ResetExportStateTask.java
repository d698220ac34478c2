/*
 * Runnable posted by ExportToastCallback that clears the error live data and then tells the
 * presenter the export is done.
 */
package com.alrivik.feature.study.edit.pdfexport;

public final class ResetExportStateTask implements Runnable {
    public final ExportToastCallback task;

    public ResetExportStateTask(ExportToastCallback exportToastCallback) {
        this.task = exportToastCallback;
    }

    @Override
    public final void run() {
        ExportToastCallback exportToastCallback = this.task;
        // setValue, unlike the postValue used by the other callbacks, must run on the main thread
        // under LiveData's rules. It runs before onExportDone.
        PDFExportPreviewPresenter.getViewModel(exportToastCallback.presenter).getErrorLiveData().setValue(null);
        PDFExportPreviewPresenter.onExportDone(exportToastCallback.presenter);
    }
}
