/*
 * Handles a server response for a one-file export and uses only the first url. In mode 0 it
 * downloads that url into the work directory under fileName and lets DownloadResultCallback report
 * the result. In mode 1 it hands the url straight to the export callback. Any other mode returns
 * without calling the callback. Errors get a description of the share data in front of the
 * message.
 */
package app.renvalin;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import app.file2.FileUtils3;

class SingleFileExportListener implements ResultCallback {
    final RenvaLinManager exporter;
    final String fileName;
    final ExportCallback callback;
    final ExportResultType resultType;
    final ShareExportData shareInfo;

    SingleFileExportListener(RenvaLinManager exporter, String fileName, ExportCallback callback, ExportResultType resultType,
                             ShareExportData shareInfo) {
        this.exporter = exporter;
        this.fileName = fileName;
        this.callback = callback;
        this.resultType = resultType;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onError(int errorType, String resultMsg) {
        // The share-data description comes first and the message is appended with no separator.
        StringBuilder sb = new StringBuilder();
        sb.append(PaperLocalExportManager.describeExportData(shareInfo));
        sb.append(resultMsg);
        callback.onError(errorType, sb.toString());
    }

    @Override
    public void onSuccess(Object data) {
        CommonExportResponseData exportResponseData = (CommonExportResponseData) data;
        // Only a null or empty url list is rejected here. An empty first entry is not rejected and
        // is passed on as it is.
        if (exportResponseData == null || exportResponseData.getData() == null ||
                exportResponseData.getData().getMultiData() == null
                || exportResponseData.getData().getMultiData().isEmpty()) {
            onError(116, "no file data");
            return;
        }

        // Entries after the first one are ignored.
        String url = exportResponseData.getData().getMultiData().get(0);
        if(exporter.getMode() == 0) {
            // The download callback holds this listener, so a failed download returns here as
            // error 115 and gets the same prefix.
            DownloadResultCallback downCallback = new DownloadResultCallback(this,callback, resultType);
            String desDir = RenvaLinManager.getWorkDir();
            // The work directory is created before the save so the target folder exists.
            FileUtils3.ensureDir(desDir);
            PaperLocalExportManager.saveFileAndGetPath(url, desDir, fileName, downCallback);
        } else if(exporter.getMode() == 1) {
            // No download happens in mode 1, so the export callback receives the remote url, not a
            // local path.
            ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
            exportParams.resultType = resultType;
            callback.onFilesReady(new String[]{url}, exportParams);
        }
    }

}
