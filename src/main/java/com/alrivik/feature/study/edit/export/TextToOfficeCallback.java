/*
 * Forwards the reply of a text-to-office export request to an ExportCallback. Failures are logged
 * under oss_export, prefixed with PaperLocalExportManager.describeExportData of the request and
 * passed on with the same code. On success, the first multi-data entry is passed both as the file
 * array and as params.filePaths, together with the file name and the auto-save and reported flags.
 * resultType and isSuccess are left at their defaults.
 */
package com.alrivik.feature.study.edit.export;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;

class TextToOfficeCallback implements ResultCallback<CommonExportResponseData> {
    final ExportCallback exportCallback;
    final String fileName;
    final ShareExportData exportRequest;

    TextToOfficeCallback(ExportCallback exportCallback, String fileName, ShareExportData exportRequest) {
        this.exportCallback = exportCallback;
        this.fileName = fileName;
        this.exportRequest = exportRequest;
    }

    @Override
    public void onError(int code, String msg) {
        ULog.i("oss_export", "text2Office on failed " + code + "," + msg);
        msg = PaperLocalExportManager.describeExportData(exportRequest) + msg;
        exportCallback.onError(code, msg);
    }

    @Override
    public void onSuccess(CommonExportResponseData result) {
        CommonExportResponseData commonExportResponseData = (CommonExportResponseData) result;
        // Only the first entry is checked. An empty multi-data list reports code 116.
        if (commonExportResponseData == null
                || commonExportResponseData.getData() == null
                || commonExportResponseData.getData().getMultiData() == null
                || commonExportResponseData.getData().getMultiData().isEmpty()
                || TextUtils.isEmpty(commonExportResponseData.getData().getMultiData().get(0))) {
            // Routing through onError gives this case the same log line and message prefix as a
            // request failure.
            onError(116, "no file data");
        } else {
            // No download happens here; the string from the response is handed over as is.
            String filePath = commonExportResponseData.getData().getMultiData().get(0);
            ULog.i("oss_export", "text2Office on success " + filePath);
            ExportCallback.ExportParams params = new ExportCallback.ExportParams();
            params.filePaths = new String[]{filePath};
            params.fileName = fileName;
            params.isAutoSave = true;
            params.isReported = true;
            exportCallback.onFilesReady(new String[]{filePath}, params);
        }
    }
}
