/*
 * Lifecycle observer that ignores each emitted value and, on every change, passes the held
 * presenter's query parameters to a static trace helper's trace method.
 */
package com.alrivik.feature.study.result.pop;

import androidx.lifecycle.Observer;

import app.deepseek.trace.StudyAiSolver;

class BooleanStateObserver implements Observer {
    final CameraResultPresenter2 presenter;

    BooleanStateObserver(CameraResultPresenter2 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChanged(Object o) {
        StudyAiSolver.DeepSeekTraceState.helper
                .trace(CameraResultPresenter2.getQueryParams(this.presenter));
    }
}
