/*
 * Forwards split progress to the window manager's progress LiveData as a plain progress state
 * built from the finished and total counts; the succeeded count is ignored. It uses setValue, so
 * calls must arrive on the main thread.
 */
package com.alrivik.feature.study.edit;

import app.paper.result.ProgressListener;
import app.study.progress.RetryProgressState;

public final class SplitProgressCallback implements ProgressListener {
    public final CyleRioWindowManager.SplitHost host;

    public SplitProgressCallback(CyleRioWindowManager.SplitHost host) {
        this.host = host;
    }

    @Override
    public final void onProgress(int finished, int succeeded, int total) {
        CyleRioWindowManager.getViewModel(this.host.outer).getProgressHolder().getStateData()
                .setValue(RetryProgressState.ofProgress(finished, total));
    }
}
