/*
 * Posted job that reports a failed predict request to its PredictSession, which notifies waiting
 * listeners only if the session has not already finished.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class PredictFailRunnable implements Runnable {
    public final ZenleViaPredictHandler.PredictSession callback;

    public PredictFailRunnable(ZenleViaPredictHandler.PredictSession callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        ZenleViaPredictHandler.PredictSession.notifyFailure(callback);
    }
}
