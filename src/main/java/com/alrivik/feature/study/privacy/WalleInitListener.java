package com.alrivik.feature.study.privacy;

import reactive.Emitter;
import walle.WalleHelper;

/**
 * Turns the Walle init result into the first stage's emission and records its duration in
 * costs[0].
 */
class WalleInitListener implements WalleHelper.InitCallback {

    private final WalleInitTask task;
    private final long startTime;
    private final Emitter<Boolean> emitter;

    WalleInitListener(WalleInitTask task, long startTime, Emitter<Boolean> emitter) {
        this.task = task;
        this.startTime = startTime;
        this.emitter = emitter;
    }

    @Override
    public void onResult(boolean success, int code, String message) {
        // Recorded before branching, so a failed init still reports how long it took.
        task.costs[0] = System.currentTimeMillis() - startTime;
        if (success) {
            emitter.onNext(true);
        } else {
            emitter.onError(new Throwable(message));
        }
    }
}
