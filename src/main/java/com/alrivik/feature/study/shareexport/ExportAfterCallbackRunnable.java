/*
 * Asks the camera jsapi share export handler to run its after-export callback step, passing a task
 * that calls exportToLocal on that same handler.
 */
package com.alrivik.feature.study.shareexport;

public final class ExportAfterCallbackRunnable implements Runnable {
    public final CameraJsapiShareExportHandler handler;

    public ExportAfterCallbackRunnable(CameraJsapiShareExportHandler handler) {
        this.handler = handler;
    }

    @Override // java.lang.Runnable
    public void run() {
        final CameraJsapiShareExportHandler handler = this.handler;
        handler.runAfterExportCallback(() -> CameraJsapiShareExportHandler.exportToLocal(handler));
    }
}
