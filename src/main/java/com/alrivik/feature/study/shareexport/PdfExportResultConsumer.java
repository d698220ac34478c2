/*
 * Consumer that takes a pair of file paths and uses only the first. When that path is not blank,
 * it turns the export options into a single-file, auto-saved export named pdf and passes them to
 * CameraJsapiShareExportHandler.handleAssetExport with the enclosing handler.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alrivik.feature.study.main.export.ExportCallback;

import io.reactivex.functions.Consumer;
import app.util5.StringUtils2;

public final class PdfExportResultConsumer implements Consumer {
    public final CameraJsapiShareExportHandler$11 handler;
    public final ExportCallback.ExportParams options;

    public PdfExportResultConsumer(CameraJsapiShareExportHandler$11 handler, ExportCallback.ExportParams options) {
        this.handler = handler;
        this.options = options;
    }

    @Override
    public void accept(Object valueI) {
        CameraJsapiShareExportHandler$11 handler = this.handler;
        Pair<String, String> filePaths = (Pair<String, String>) valueI;
        String filePath = filePaths.first;
        // A blank first path leaves the options untouched and starts no export.
        if (!StringUtils2.isBlank(filePath)) {
            options.isAutoSave = true;
            String fileName = "pdf";
            options.fileName = fileName;
            options.filePaths = new String[]{filePath};
            CameraJsapiShareExportHandler.handleAssetExport(handler.handler, options);
        }
    }
}
