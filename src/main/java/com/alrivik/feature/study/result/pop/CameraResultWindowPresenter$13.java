/*
 * Runnable that, with no checks, builds load options with animation on, topMode 2, top 0 and state
 * 2, and passes them to changeState on the presenter's pop window.
 */
package com.alrivik.feature.study.result.pop;

import app.jsbridge2.MelriLioApiHandler.LoadUrlOptions;

class CameraResultWindowPresenter$13 implements Runnable {
    final CameraResultPresenter2 presenter;

    CameraResultWindowPresenter$13(CameraResultPresenter2 resultPresenter2) {
        this.presenter = resultPresenter2;
    }

    @Override
    public void run() {
        LoadUrlOptions loadUrlOptions = new LoadUrlOptions();
        loadUrlOptions.withAnimation = true;
        loadUrlOptions.topMode = 2;
        loadUrlOptions.top = 0;
        loadUrlOptions.state = 2;
        CameraResultPresenter2.getPopWindow(this.presenter).changeState(loadUrlOptions);
    }
}
