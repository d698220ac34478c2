/*
 * Handles a server response for an export that yields one file. Only the first url is used. The
 * manager's mode decides what happens next. In mode 0 the file is downloaded into the work
 * directory under fileName, and PdfDownloadCallback reports the result. In mode 1 the remote url
 * itself is passed to the export callback. Any other mode returns without calling the callback.
 */
package app.renvalin;

import android.text.TextUtils;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import app.file2.FileUtils3;

class PdfExportListener implements ResultCallback {
    final RenvaLinManager exporter;
    final String fileName;
    final ExportCallback callback;
    final ExportResultType resultType;
    final ShareExportData shareInfo;

    PdfExportListener(RenvaLinManager exporter, String fileName, ExportCallback callback, ExportResultType resultType,
                             ShareExportData shareInfo) {
        this.exporter = exporter;
        this.fileName = fileName;
        this.callback = callback;
        this.resultType = resultType;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onError(int errorType, String resultMsg) {
        // Errors carry the description of shareInfo in front of the message, with no separator.
        StringBuilder sb = new StringBuilder();
        sb.append(PaperLocalExportManager.describeExportData(shareInfo));
        sb.append(resultMsg);
        callback.onError(errorType, sb.toString());
    }

    @Override
    public void onSuccess(Object data) {
        CommonExportResponseData exportResponseData = (CommonExportResponseData) data;
        // Unlike the other single-url listeners, this one also rejects an empty first url, so
        // neither mode receives a blank url.
        if (exportResponseData == null || exportResponseData.getData() == null ||
                exportResponseData.getData().getMultiData() == null
                || exportResponseData.getData().getMultiData().isEmpty()
                || TextUtils.isEmpty(exportResponseData.getData().getMultiData().get(0))) {
            onError(116, "no file data");
            return;
        }

        // Entries after index 0 are ignored.
        String url = exportResponseData.getData().getMultiData().get(0);
        if(exporter.getMode() == 0) {
            PdfDownloadCallback downCallback = new PdfDownloadCallback(this,callback, resultType);
            String desDir = RenvaLinManager.getWorkDir();
            FileUtils3.ensureDir(desDir);
            // Reporting continues in PdfDownloadCallback, which calls back into this listener's
            // onError on failure.
            PaperLocalExportManager.saveFileAndGetPath(url, desDir, fileName, downCallback);
        } else if(exporter.getMode() == 1) {
            // Mode 1 skips the download, so the path array holds a network url rather than a local
            // file.
            ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
            exportParams.resultType = resultType;
            callback.onFilesReady(new String[]{url}, exportParams);
        }
    }

}
