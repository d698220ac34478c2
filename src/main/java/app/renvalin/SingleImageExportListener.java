/*
 * Handles a server response for a single-image export. Only the first url of the returned list is
 * taken. Mode 0 downloads it into the work directory under fileName, and
 * SingleImageDownloadCallback reports the result. Mode 1 passes the url straight to the export
 * callback. Any other mode returns without a callback. Every error message is prefixed with a
 * description of the share data.
 */
package app.renvalin;

import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

import app.file2.FileUtils3;

class SingleImageExportListener implements ResultCallback {
    final RenvaLinManager exporter;
    final String fileName;
    final ExportCallback callback;
    final ExportResultType resultType;
    final ShareExportData shareInfo;

    SingleImageExportListener(RenvaLinManager exporter, String fileName, ExportCallback callback, ExportResultType resultType,
                             ShareExportData shareInfo) {
        this.exporter = exporter;
        this.fileName = fileName;
        this.callback = callback;
        this.resultType = resultType;
        this.shareInfo = shareInfo;
    }

    @Override
    public void onError(int errorType, String resultMsg) {
        // The description is placed directly before the message, with no separator.
        StringBuilder sb = new StringBuilder();
        sb.append(PaperLocalExportManager.describeExportData(shareInfo));
        sb.append(resultMsg);
        callback.onError(errorType, sb.toString());
    }

    @Override
    public void onSuccess(Object data) {
        CommonExportResponseData exportResponseData = (CommonExportResponseData) data;
        // A null or empty url list fails with error 116. An empty first entry is not checked here
        // and is passed on.
        if (exportResponseData == null || exportResponseData.getData() == null ||
                exportResponseData.getData().getMultiData() == null
                || exportResponseData.getData().getMultiData().isEmpty()) {
            onError(116, "no file data");
            return;
        }

        // Any further urls in the list are ignored.
        String url = exportResponseData.getData().getMultiData().get(0);
        if(exporter.getMode() == 0) {
            // Because the download callback keeps this listener, a failed save is reported through
            // onError with the same prefix.
            SingleImageDownloadCallback downCallback = new SingleImageDownloadCallback(this,callback, resultType);
            String desDir = RenvaLinManager.getWorkDir();
            // The target directory is created before the save.
            FileUtils3.ensureDir(desDir);
            PaperLocalExportManager.saveFileAndGetPath(url, desDir, fileName, downCallback);
        } else if(exporter.getMode() == 1) {
            // In mode 1 the callback receives the remote url and nothing is downloaded.
            ExportCallback.ExportParams exportParams = new ExportCallback.ExportParams();
            exportParams.resultType = resultType;
            callback.onFilesReady(new String[]{url}, exportParams);
        }
    }

}
