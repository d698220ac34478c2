/*
 * Runnable that holds one DetectResult, fixed at construction, and passes it to onDetectResult on
 * the manager reached through its owning handler when run.
 */
package com.alrivik.feature.heartrate;

import engine.DetectResult;

public final class DetectResultTask implements Runnable {

    public final HeartRateDetectManager.DetectHandler owner;

    public final DetectResult result;

    public DetectResultTask(HeartRateDetectManager.DetectHandler owner, DetectResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
        this.owner.manager.onDetectResult(this.result);
    }
}
