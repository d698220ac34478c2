/*
 * Defers a predict request: the constructor only stores the url, path, fileId and listener, and
 * each run() builds a fresh PredictSession from them and calls requestPredict with the stored
 * callback.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

public final class PredictTask implements Runnable {
    public final String url;
    public final String path;
    public final String fileId;
    public final ZenleViaPredictHandler.PredictListener callback;

    public PredictTask(String url, String path, String fileId, ZenleViaPredictHandler.PredictListener callback) {
        this.url = url;
        this.path = path;
        this.fileId = fileId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        new ZenleViaPredictHandler.PredictSession(url, path, fileId).requestPredict(callback);
    }
}
