/*
 * OCR callback that ignores begin and per-result notifications and, on end, reports success to the
 * ExportCallback with a null file array, whether or not any result was false.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager;
import com.alrivik.feature.study.main.export.ExportCallback;

class RestoreOcrCallback implements RestoreWordOcrManager.OcrCallback {
    final ExportCallback callback;

    RestoreOcrCallback(PaperLocalExportManager.WordFormExporter wordFormExporter, ExportCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBegin() {

    }

    @Override
    public void onResult(boolean b) {

    }

    @Override
    public void onEnd() {
        ExportCallback.ExportParams params = new ExportCallback.ExportParams();
        params.isSuccess = true;
        callback.onFilesReady(null, params);
    }
}
