/*
 * Sets the controller's tap-focus state to END. It uses LiveData.setValue, so it must run on the
 * main thread.
 */
package com.alrivik.feature.study.main.camera.base;

import com.alrivik.feature.study.main.camera.IStudyCameraSession;

public final class FocusEndTask implements Runnable {
    public final TapFocusResultListener owner;

    public FocusEndTask(TapFocusResultListener tapFocusCallback) {
        this.owner = tapFocusCallback;
    }

    @Override
    public final void run() {
        StudyCameraController.getTapFocusStateData(this.owner.controller).setValue(IStudyCameraSession.TapFocusState.END);
    }
}
