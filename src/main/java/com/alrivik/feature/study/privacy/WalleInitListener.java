/*
 * Completes the Walle init step of the preparation chain. It stores the init time in the task's
 * costs[0], then emits true on success or an error carrying the message on failure.
 */
package com.alrivik.feature.study.privacy;

import io.reactivex.ObservableEmitter;
import scan.wama.WalleHelper;

class WalleInitListener implements WalleHelper.InitCallback {

    private final WalleInitTask task;
    private final long startTime;
    private final ObservableEmitter<Boolean> emitter;

    WalleInitListener(WalleInitTask task, long startTime, ObservableEmitter<Boolean> emitter) {
        this.task = task;
        this.startTime = startTime;
        this.emitter = emitter;
    }

    @Override
    public void onResult(boolean success, int code, String message) {
        // Written through the task, so it lands in the array shared with the later stages and the
        // final report.
        task.costs[0] = System.currentTimeMillis() - startTime;
        if (success) {
            emitter.onNext(true);
        } else {
            emitter.onError(new Throwable(message));
        }
    }
}
