/*
 * Turns the JS bridge's PDF export reply into an ExportCallback outcome. An OK reply whose JSON
 * has success equal to 1 yields a one-element path array built from savePath. Any other reply
 * reports error 4 with the task description in front of the raw result or the exception message.
 * That covers a non-OK status, any other success value and JSON that fails to parse.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.shareexport.ShareExportData;

import java.util.Locale;

import app.jssdk.ResultCallback;
import org.json.JSONObject;

public final class PdfExportJsCallback implements ResultCallback {
    public final long startTime;
    public final ExportCallback exportCallback;
    public final ShareExportData exportTask;

    public PdfExportJsCallback(final long startTime, final ExportCallback exportCallback, final ShareExportData exportTask) {
        this.startTime = startTime;
        this.exportCallback = exportCallback;
        this.exportTask = exportTask;
    }

    @Override
    public final void onResult(JSApiResult result) {
        // Every branch calls exportCallback, so it must be non-null.
        if (result.getStatus() == JSApiResult.JsResultStatus.OK) {
            try {
                JSONObject jsonObject = new JSONObject(result.getResult());
                boolean success = jsonObject.optInt("success") == 1;
                if (success) {
                    // A missing savePath gives an empty string, so the callback still receives
                    // exactly one path, which may be empty.
                    String savePath = jsonObject.optString("savePath", "");
                    String[] filePaths = {savePath};
                    long useTime = System.currentTimeMillis() - startTime;
                    String.format(Locale.CHINA, "pdf export success %s , use %dms", savePath, useTime);
                    exportCallback.onFilesReady(filePaths, null);
                } else {
                    exportCallback.onError(4, PaperLocalExportManager.describeExportData(exportTask) + result.getResult());
                }
            } catch (Exception e) {
                exportCallback.onError(4, PaperLocalExportManager.describeExportData(exportTask) + e.getMessage());
            }
        } else {
            exportCallback.onError(4, PaperLocalExportManager.describeExportData(exportTask) + result.getResult());
        }
    }
}
