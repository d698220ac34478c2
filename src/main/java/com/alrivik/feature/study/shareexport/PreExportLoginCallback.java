package com.alrivik.feature.study.shareexport;

/**
 * Runs after the login check of a handler with a pre-export type: starts the pre-export, whose
 * result then opens the share panel.
 */
public final class PreExportLoginCallback implements Runnable {
    public final CameraJsapiShareExportHandler handler;

    public PreExportLoginCallback(CameraJsapiShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        CameraJsapiShareExportHandler.startPreExport(handler);
    }
}
