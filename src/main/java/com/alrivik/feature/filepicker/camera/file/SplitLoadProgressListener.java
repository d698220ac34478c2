/*
 * Relays split loading progress to the manager: each onProgress value is posted through postValue
 * to the holder returned by QFilePickManager.getPdfModuleProgressData, and the phase is dropped.
 * Status, success and failure callbacks do nothing.
 */
package com.alrivik.feature.filepicker.camera.file;

import com.alrivik.bundle.AbsSplitLoader;

class SplitLoadProgressListener implements AbsSplitLoader.ProgressListener {
    final QFilePickManager manager;

    SplitLoadProgressListener(QFilePickManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onProgress(float progress, String phase) {
        QFilePickManager.getPdfModuleProgressData(manager).postValue(progress);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail(int errorCode, String msg) {

    }
}
