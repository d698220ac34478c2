/*
 * Receives the local path of a downloaded export file. When the path is empty, the failure goes to
 * the WordExportCallback as 115, naming the file. Otherwise the path goes straight to the
 * ExportCallback through onFilesReady, marked as an auto-saved success.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.main.export.ExportCallback;

public final class OssDownloadCallback implements ValueCallback {

    public final WordExportCallback downloader;
    public final String fileName;
    public final ExportCallback callback;
    public final String fileId;

    public OssDownloadCallback(WordExportCallback downloader, String fileName, ExportCallback callback, String fileId) {
        this.downloader = downloader;
        this.fileName = fileName;
        this.callback = callback;
        this.fileId = fileId;
    }

    @Override
    public final void onReceiveValue(Object result) {
        String resultPath = (String) result;
        WordExportCallback downloader = this.downloader;
        String name = this.fileName;
        ExportCallback callback = this.callback;
        String fileId = this.fileId;
        // getClass() throws NullPointerException if no downloader was given, before anything is
        // logged.
        downloader.getClass();
        ULog.d("oss_export", "Download finish");
        if (TextUtils.isEmpty(resultPath)) {
            downloader.onError(115, "download fail : " + name);
            return;
        }
        // The real downloaded path is the first argument of onFilesReady. The params carry the
        // file's name in filePaths and the file id in fileName.
        String[] resultPathArr = {resultPath};
        ExportCallback.ExportParams mExportParams = new ExportCallback.ExportParams();
        mExportParams.filePaths = new String[]{name};
        mExportParams.fileName = fileId;
        mExportParams.isAutoSave = true;
        mExportParams.isSuccess = true;
        callback.onFilesReady(resultPathArr, mExportParams);
    }
}
