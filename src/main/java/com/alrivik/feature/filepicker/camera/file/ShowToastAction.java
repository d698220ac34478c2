package com.alrivik.feature.filepicker.camera.file;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

/**
 * Posted on the UI thread once the picked files have been packed for the JS caller: the caller
 * gets its result and the picker window closes, as the other hand-off branches close it.
 */
final class ShowToastAction implements Runnable {
    final QFilePickManager manager;
    final ResultCallback callback;
    final JSApiResult result;

    ShowToastAction(QFilePickManager manager, ResultCallback callback, JSApiResult result) {
        this.manager = manager;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onResult(result);
        }
        manager.onWindowExitEvent(true);
    }
}
