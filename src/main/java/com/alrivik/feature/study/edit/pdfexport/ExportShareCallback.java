/*
 * Share flavour of an export. When files are ready it chooses between the presenter's
 * share-handler path and direct sharing, optionally saves the files locally when a CMS switch is
 * on, and then marks the export done. Errors post null to the error live data, and the other
 * notifications are ignored.
 */
package com.alrivik.feature.study.edit.pdfexport;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.AbsShareExportHandler;
import pdf.export.tracing.ShareSink;

class ExportShareCallback implements ExportCallback {
    final PDFExportPreviewPresenter presenter;
    final ShareSink exportTask;

    ExportShareCallback(PDFExportPreviewPresenter presenter, ShareSink exportTask) {
        this.presenter = presenter;
        this.exportTask = exportTask;
    }

    @Override
    public void onFilesReady(String[] filePaths, ExportParams exportParams) {
        AbsShareExportHandler.ShareParams shareParams = PDFExportPreviewPresenter.getPreviewContext(presenter).getShareHandler();
        // A non-null share handler from the preview context routes to shareExportFiles; otherwise
        // the files go to shareFilesDirect. Both calls receive the same ShareSink.
        if (shareParams != null) {
            PDFExportPreviewPresenter.shareExportFiles(presenter, filePaths, exportTask);
        } else {
            PDFExportPreviewPresenter.shareFilesDirect(presenter, filePaths, exportTask);
        }
        // The switch defaults to "0" when unset. Only "1", compared ignoring case, also saves a
        // local copy.
        String serverConfig = CMSService.getInstance().getParamConfig("cms_share_save_to_local_switch", "0");
        if ("1".equalsIgnoreCase(serverConfig)) {
            PDFExportPreviewPresenter.saveLocalFiles(presenter, filePaths);
        }
        // Runs on every onFilesReady, after sharing and any local save, with no check on
        // filePaths.
        PDFExportPreviewPresenter.onExportDone(presenter);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        PDFExportPreviewPresenter.getViewModel(presenter).getErrorLiveData().postValue(null);
    }

    @Override
    public void onUploadStatusWithType(FileUploadRecord fileRecord, int curFile, String url, int percent) {
    }

    @Override
    public void onUploadStatus(FileUploadRecord fileRecord, int status, String url) {
    }

    @Override
    public void onExportCancelled() {
    }

    @Override
    public void onExportResult(IExportManager.ExportResultType type, Object result) {
    }
}
