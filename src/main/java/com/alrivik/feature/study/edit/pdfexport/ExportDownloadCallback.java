/*
 * Handles the download flavour of an export. When files are ready it shows a save-path dialog
 * whose two actions either open the first file in the office viewer or dispatch a save-local
 * message for it, and each action is reported to statistics. After the dialog is shown, null is
 * posted to the view model's error live data and the presenter is told the export is done. Errors
 * only post null, and upload, cancel and result notifications do nothing.
 */
package com.alrivik.feature.study.edit.pdfexport;

import app.context2.AppContextHolder;
import app.ui.dialog.SaveDialogListener;
import app.ui.dialog.SavePathDialog;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.setting.developer.customize.OfficeConfigFactory;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiDocumentHandler;
import file.export.ExportConfig;
import message.EventDispatcher;
import message.MessageIds;
import office.OfficeEnableChecker;

class ExportDownloadCallback implements ExportCallback {
    final PDFExportPreviewPresenter presenter;

    ExportDownloadCallback(PDFExportPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFilesReady(String[] filePaths, ExportParams params) {
        // Null or empty paths return before any dialog, statistic or onExportDone call, so the
        // presenter is not told the export finished.
        if (filePaths == null || filePaths.length == 0) {
            return;
        }
        SavePathDialog dialog = new SavePathDialog(AppContextHolder.getContext());
        dialog.setListener(new SaveDialogListener() {
            @Override
            public void onOpenFile() {
                // Only filePaths[0] is opened; with several files, the rest never reach the
                // viewer.
                int doc_viewer_from = OfficeConfigFactory.getToolbarStyle(2);
                JSApiDocumentHandler.openOfficeViewer(filePaths[0], "pdf_download", doc_viewer_from, "camera_export_doc", false);
                OfficeEnableChecker.recordOpen(filePaths[0], "pdf_download", null);
                PdfExportStatistics.reportOpenFileClick(PDFExportPreviewPresenter.getPreviewContext(presenter));
            }

            @Override
            public void onOpenFolder() {
                String savePath = ShareExportSaveDir.getSaveDir();
                ExportConfig config = new ExportConfig(savePath);
                // route is "1" when the save dir is the default one, else "0".
                String val = ShareExportSaveDir.isDefaultSaveDir() ? "1" : "0";
                config.putParam("route", val);
                // The common stat params already hold a page_entry key (pdf_preview or
                // external_pdf_tools); page_entry is put again after them as download_toast.
                config.addParams(PdfStatReporter.buildCommonParams(PDFExportPreviewPresenter.getPreviewContext(presenter)));
                config.putParam("page_entry", "download_toast");
                config.addItem(filePaths[0]);
                // The actual save happens in whatever handles SAVE_LOCAL, reached through the
                // global event dispatcher with this config as payload.
                EventDispatcher.getInstance().dispatch(MessageIds.SAVE_LOCAL, 0, 0, config);
                PdfExportStatistics.reportOpenFolderClick(PDFExportPreviewPresenter.getPreviewContext(presenter));
            }
        });
        // The dialog shows the display form of the save dir, while the open-folder action builds
        // its config from getSaveDir.
        dialog.setSavePath(ShareExportSaveDir.getDisplaySaveDir());
        dialog.show();
        PdfExportStatistics.reportSaveDialogShow(PDFExportPreviewPresenter.getPreviewContext(presenter));
        // Uses postValue, so this may run off the main thread. The error value is cleared only
        // after the dialog is shown and its exposure is reported.
        PDFExportPreviewPresenter.getViewModel(presenter).getErrorLiveData().postValue(null);
        PDFExportPreviewPresenter.onExportDone(presenter);
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // On error only the error live data is cleared; onExportDone is not called.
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
