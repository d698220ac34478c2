/*
 * Runnable that defers passing its stored future to the presenter's submitAnswerFuture until it
 * runs, on whichever thread runs it.
 */
package com.alrivik.feature.study.result.pop;

class SubmitRetryFutureRunnable implements Runnable {
    final com.google.common.util.concurrent.ListenableFuture future;
    final CameraResultPresenter presenter;

    SubmitRetryFutureRunnable(CameraResultPresenter cameraResultPresenter, com.google.common.util.concurrent.ListenableFuture future) {
        this.presenter = cameraResultPresenter;
        this.future = future;
    }

    @Override
    public void run() {
        this.presenter.submitAnswerFuture(this.future);
    }
}
