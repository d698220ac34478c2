/*
 * Reports the deep-seek trace show event with the presenter's query params each time the observed
 * Boolean changes; the value itself is never read.
 */
package com.alrivik.feature.study.result.pop;

import androidx.lifecycle.Observer;

import app.deepseek.trace.StudyAiSolver;

class ShowStateObserver implements Observer<Boolean> {
    final CameraResultPresenter2 owner;

    ShowStateObserver(CameraResultPresenter2 cameraResultPresenter2) {
        this.owner = cameraResultPresenter2;
    }

    @Override
    public void onChanged(Boolean isPaperMode) {
        StudyAiSolver.DeepSeekTraceState.helper.onShow(CameraResultPresenter2.getQueryParams(this.owner));
    }
}
