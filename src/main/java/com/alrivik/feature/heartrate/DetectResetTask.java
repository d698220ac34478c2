/*
 * Runnable that passes a null result to onDetectResult on the manager reached through its owning
 * handler.
 */
package com.alrivik.feature.heartrate;

public final class DetectResetTask implements Runnable {

    public final HeartRateDetectManager.DetectHandler owner;

    public DetectResetTask(HeartRateDetectManager.DetectHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.manager.onDetectResult(null);
    }
}
