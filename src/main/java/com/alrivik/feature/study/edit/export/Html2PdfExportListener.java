/*
 * Handles the result of an html to pdf export request. On success it takes the first file URL from
 * the response and makes sure the save directory exists. It then downloads the file through
 * PaperLocalExportManager.saveFileAndGetPath, passing a HtmlExportDownloadCallback that reports
 * back to this listener and the ExportCallback. Failures are logged and forwarded to the
 * ExportCallback with a description of the page data put in front of the message.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.ShareExportSaveDir;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import app.file2.FileUtils3;

class Html2PdfExportListener implements ResultCallback<CommonExportResponseData> {
    final String assetProduct;
    final ExportCallback exportCallback;
    final String exportName;
    final ShareExportData pageSource;

    Html2PdfExportListener(String assetProduct, ExportCallback exportCallback, String exportName, ShareExportData shareExportData) {
        this.assetProduct = assetProduct;
        this.exportCallback = exportCallback;
        this.exportName = exportName;
        this.pageSource = shareExportData;
    }

    @Override // com.alrivik.feature.selsara.api.ResultCallback
    public void onError(final int errorCode, final String message) {
        ULog.i("oss_export", "html2pdf on failed " + errorCode + "," + message);
        // The description of the page data is prefixed to the message, so the caller can tell
        // which export failed.
        this.exportCallback.onError(errorCode, PaperLocalExportManager.describeExportData(this.pageSource) + message);
    }

    @Override // com.alrivik.feature.selsara.api.ResultCallback
    public void onSuccess(CommonExportResponseData response) {
        CommonExportResponseData commonExportResponseData = (CommonExportResponseData) response;
        ULog.i("oss_export", "html2pdf on success ");
        // Every level of the response must be non-null and the multi data list must hold at least
        // one entry; any gap falls through to error 116.
        if (commonExportResponseData != null && commonExportResponseData.getData() != null && commonExportResponseData.getData().getMultiData() != null && !commonExportResponseData.getData().getMultiData().isEmpty()) {
            // Only the first URL is used; any further entries in the list are ignored.
            String fileUrl = commonExportResponseData.getData().getMultiData().get(0);
            ULog.i("oss_export", "html2pdf file url is " + fileUrl);
            String saveDir = ShareExportSaveDir.getSaveDir();
            // The directory is created before the download so the saved file has somewhere to go.
            FileUtils3.makeDirs(saveDir);
            PaperLocalExportManager.saveFileAndGetPath(fileUrl, saveDir, this.assetProduct, new HtmlExportDownloadCallback(this, fileUrl, this.exportCallback, this.exportName));
            return;
        }
        ULog.i("oss_export", "html2pdf no file data ");
        // Going through this class's own onError means this local error is logged and prefixed the
        // same way as server errors.
        onError(116, "no file data");
    }
}
