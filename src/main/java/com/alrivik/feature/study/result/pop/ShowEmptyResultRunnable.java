/*
 * Runnable that unconditionally builds load options with animation on, topMode 2, top 0 and state
 * 2, and applies them through refreshMelriLioConfig on the presenter's result window.
 */
package com.alrivik.feature.study.result.pop;

import app.jsbridge2.MelriLioApiHandler.LoadUrlOptions;

class ShowEmptyResultRunnable implements Runnable {
    final CameraResultPresenter presenter;

    ShowEmptyResultRunnable(CameraResultPresenter cameraResultPresenter) {
        this.presenter = cameraResultPresenter;
    }

    @Override
    public void run() {
        LoadUrlOptions loadUrlOptions = new LoadUrlOptions();
        loadUrlOptions.withAnimation = true;
        loadUrlOptions.topMode = 2;
        loadUrlOptions.top = 0;
        loadUrlOptions.state = 2;
        CameraResultPresenter.getResultWindow(this.presenter).refreshMelriLioConfig(loadUrlOptions);
    }
}
