/*
 * Turns the reply of an HTML-to-PDF export request into ExportCallback results and mirrors each
 * outcome to the optional ScanContainerTracer. On failure it logs the error and tells the tracer
 * that both the request and the HTML step failed. It then prefixes the message with
 * PaperLocalExportManager.describeExportData of the request and passes it on. A reply whose
 * multi-data list is null or empty becomes error 116. Otherwise the first URL is handed back
 * directly or, when directReturn is false, downloaded into the share save directory before
 * onFilesReady fires; if the download reports an error, the string the download callback received
 * is used instead.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import app.file2.FileUtils3;
import app.scan.ScanContainerTracer;

class Html2PdfCallback implements ResultCallback<CommonExportResponseData> {
    final ScanContainerTracer exportListener;
    /**
     * When true, the remote URL is handed back without downloading; when false, the file is saved
     * locally first.
     */
    final boolean directReturn;
    final ExportCallback callback;
    final String fileName;
    final IExportManager.ExportResultType resultType;
    /**
     * Target path passed to PaperLocalExportManager.saveFileAndGetPath together with the save
     * directory; it is used only on the download path.
     */
    final String savePath;
    final ShareExportData exportRequest;

    Html2PdfCallback(ScanContainerTracer exportListener, boolean directReturn, ExportCallback callback, String fileName, IExportManager.ExportResultType resultType, String savePath, ShareExportData exportRequest) {
        this.exportListener = exportListener;
        this.directReturn = directReturn;
        this.callback = callback;
        this.fileName = fileName;
        this.resultType = resultType;
        this.savePath = savePath;
        this.exportRequest = exportRequest;
    }

    @Override
    public void onError(int code, String msg) {
        ULog.i("oss_export", "html2pdf on failed " + code + "," + msg);
        if (exportListener != null) {
            // Code and message are joined with no separator, so code 116 with "no file data"
            // reaches the tracer as "116no file data".
            exportListener.finishExportRequest(false, code + msg);
            exportListener.finishExportHtml(false, code + msg);
        }
        msg = PaperLocalExportManager.describeExportData(exportRequest) + msg;
        callback.onError(code, msg);
    }

    @Override
    public void onSuccess(CommonExportResponseData result) {
        CommonExportResponseData commonExportResponseData = (CommonExportResponseData) result;
        ULog.i("oss_export", "html2pdf on success ");
        if (commonExportResponseData == null
                || commonExportResponseData.getData() == null
                || commonExportResponseData.getData().getMultiData() == null
                || commonExportResponseData.getData().getMultiData().isEmpty()) {
            ULog.i("oss_export", "html2pdf no file data ");
            if (exportListener != null) {
                exportListener.finishExportRequest(false, "no file data");
                exportListener.finishExportHtml(false, "no file data");
            }
            // Routing through onError gives this case the same prefixed message and
            // callback.onError delivery as a request failure. The tracer hears of the failure once
            // here and once more inside onError, with the code prepended.
            onError(116, "no file data");
        } else {
            // Only the first entry is used; any further URLs in the list are ignored.
            String fileUrl = commonExportResponseData.getData().getMultiData().get(0);
            if (exportListener != null) {
                exportListener.finishExportRequest(true, fileUrl);
                exportListener.finishExportHtml(true, fileUrl);
            }
            ULog.i("oss_export", "html2pdf file url is " + fileUrl);
            if (!directReturn) {
                if (exportListener != null) {
                    exportListener.startDownload(fileUrl);
                }
                // The success variant leaves params.filePaths unset and passes the string it
                // receives only as the file array. The error variant fills both with its string,
                // so the callback still gets a location when saving fails.
                PaperLocalExportManager.OnFileDownloaded saveCallback = new PaperLocalExportManager.OnFileDownloaded() {

                    @Override
                    public void onFileDownloadSuccess(String url) {
                        if (exportListener != null) {
                            exportListener.finishDownload(true, "");
                        }
                        ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                        params.fileName = fileName;
                        params.resultType = resultType;
                        params.isAutoSave = true;
                        params.isReported = true;
                        params.isSuccess = true;
                        callback.onFilesReady(new String[]{url}, params);
                    }

                    @Override
                    public void onError(String url) {
                        if (exportListener != null) {
                            exportListener.finishDownload(false, "fallback origin url " + url);
                        }
                        ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                        params.filePaths = new String[]{url};
                        params.fileName = fileName;
                        params.resultType = resultType;
                        params.isReported = true;
                        params.isSuccess = true;
                        params.isAutoSave = true;
                        callback.onFilesReady(new String[]{url}, params);
                    }
                };

                // The save directory is created before the save call that writes into it.
                String saveDir = ShareExportSaveDir.getSaveDir();
                FileUtils3.mkdirs(saveDir);
                PaperLocalExportManager.saveFileAndGetPath(fileUrl, saveDir, savePath, saveCallback);
            } else {
                ExportCallback.ExportParams params = new ExportCallback.ExportParams();
                params.filePaths = new String[]{fileUrl};
                params.fileName = fileName;
                params.resultType = resultType;
                params.isAutoSave = true;
                params.isReported = true;
                params.isSuccess = true;
                // On the direct path the file array argument is null, and the remote URL travels
                // only in params.filePaths.
                callback.onFilesReady(null, params);
            }
        }
    }
}
