package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

/**
 * Follows the view model's can-export flag: the jsapi export handler's data counts as ready while
 * exporting is possible, so an export click goes straight on instead of preparing the data first.
 */
public final class CanExportObserver implements Observer<Boolean> {
    private final CameraJsapiShareExportHandler handler;

    public CanExportObserver(CameraJsapiShareExportHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChanged(Boolean canExport) {
        CameraJsapiShareExportHandler.setDataReady(handler, canExport == Boolean.TRUE);
    }
}
