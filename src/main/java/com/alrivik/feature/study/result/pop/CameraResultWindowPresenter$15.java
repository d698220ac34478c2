/*
 * Runnable that defers a call: when run, it passes the future captured at construction to the
 * presenter's submitPaperFuture, on whichever thread runs it.
 */
package com.alrivik.feature.study.result.pop;

class CameraResultWindowPresenter$15 implements Runnable {
    final com.google.common.util.concurrent.ListenableFuture future;
    final CameraResultPresenter2 presenter;

    CameraResultWindowPresenter$15(CameraResultPresenter2 resultPresenter2, com.google.common.util.concurrent.ListenableFuture future) {
        this.presenter = resultPresenter2;
        this.future = future;
    }

    @Override
    public void run() {
        this.presenter.submitPaperFuture(this.future);
    }
}
