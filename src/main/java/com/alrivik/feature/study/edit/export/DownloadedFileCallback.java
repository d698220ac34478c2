/*
 * Handles the result of a file download. An empty path is reported as error 115 to the download's
 * ResultCallback. A real path is handed to the export callback as a ready, auto-saved, successful
 * file.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class DownloadedFileCallback implements android.webkit.ValueCallback<String> {
    public final com.alrivik.feature.selsara.api.ResultCallback downloader;
    public final String fileName;
    public final ExportCallback callback;
    public final String extra;

    /**
     * Failures go to resultCallback and successes go to exportCallback, so both must be set for
     * both outcomes to be reported.
     */
    public DownloadedFileCallback(com.alrivik.feature.selsara.api.ResultCallback resultCallback, String fileName, ExportCallback exportCallback, String extra) {
        this.downloader = resultCallback;
        this.fileName = fileName;
        this.callback = exportCallback;
        this.extra = extra;
    }

    @Override
    public final void onReceiveValue(String downloadedPath) {
        String filePath = (String) downloadedPath;
        com.alrivik.feature.selsara.api.ResultCallback resultCallback = this.downloader;
        String fileName = this.fileName;
        // getClass() on a null downloader throws NullPointerException here, before any path is
        // checked.
        resultCallback.getClass();
        // Null and "" both count as a failed download, and the message names the requested
        // fileName.
        if (TextUtils.isEmpty(filePath)) {
            resultCallback.onError(115, "download fail : " + fileName);
            return;
        }
        // The downloaded path is the only entry in the array handed to onFilesReady.
        String[] paths = {filePath};
        ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
        // filePaths holds the requested file name rather than the downloaded path, and fileName
        // holds the extra string.
        exportParams.filePaths = new String[]{fileName};
        exportParams.fileName = extra;
        exportParams.isAutoSave = true;
        exportParams.isSuccess = true;
        this.callback.onFilesReady(paths, exportParams);
    }
}
