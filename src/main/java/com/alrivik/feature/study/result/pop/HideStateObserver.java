/*
 * Reports the deep-seek trace hide event with the presenter's query params each time the observed
 * Boolean changes; the value itself is never read.
 */
package com.alrivik.feature.study.result.pop;

import androidx.lifecycle.Observer;

import app.deepseek.trace.StudyAiSolver;

class HideStateObserver implements Observer<Boolean> {
    final CameraResultPresenter2 owner;

    HideStateObserver(CameraResultPresenter2 cameraResultPresenter2) {
        this.owner = cameraResultPresenter2;
    }

    @Override
    public void onChanged(Boolean isPaperMode) {
        StudyAiSolver.DeepSeekTraceState.helper.onHide(CameraResultPresenter2.getQueryParams(this.owner));
    }
}
