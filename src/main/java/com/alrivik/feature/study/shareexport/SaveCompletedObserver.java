package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

/**
 * Once the view model reports the save completed, the jsapi export handler saves its export
 * record (the files kept from the pre-export).
 */
public final class SaveCompletedObserver implements Observer<Boolean> {
    private final CameraJsapiShareExportHandler handler;

    public SaveCompletedObserver(CameraJsapiShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Boolean completed) {
        if (completed == Boolean.TRUE) {
            handler.saveExportRecord();
        }
    }
}
