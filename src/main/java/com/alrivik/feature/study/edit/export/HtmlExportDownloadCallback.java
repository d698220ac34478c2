/*
 * Completion callback for downloading the converted pdf. A null or empty local path is reported as
 * error 115 through the listener, which prefixes the page description. Otherwise the local path
 * goes to ExportCallback.onFilesReady, with export params marked as auto-saved and successful.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class HtmlExportDownloadCallback implements ValueCallback<String> {
    public final Html2PdfExportListener listener;
    public final String fileUrl;
    public final ExportCallback exportCallback;
    public final String exportName;

    public HtmlExportDownloadCallback(Html2PdfExportListener listener, String fileUrl, ExportCallback exportCallback, String exportName) {
        this.listener = listener;
        this.fileUrl = fileUrl;
        this.exportCallback = exportCallback;
        this.exportName = exportName;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String fullPath) {
        boolean isEmpty = TextUtils.isEmpty(fullPath);
        Html2PdfExportListener html2PdfExportListener = this.listener;
        // TextUtils.isEmpty treats null and "" alike, so both count as a failed download.
        if (isEmpty) {
            html2PdfExportListener.onError(115, "download fail : " + this.fileUrl);
            return;
        }
        // The first argument carries the downloaded local path, while params.filePaths below
        // carries the remote URL it came from.
        String[] strArr = {fullPath};
        ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
        exportParams.filePaths = new String[]{this.fileUrl};
        exportParams.fileName = this.exportName;
        exportParams.isAutoSave = true;
        exportParams.isSuccess = true;
        this.exportCallback.onFilesReady(strArr, exportParams);
    }
}
