/*
 * Runnable that destroys the MNN CV executor registered under a detector's name.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.wama.WalleServiceProxy;

public final class MnnExecutorReleaseTask implements Runnable {
    public final AbstractRealTimeDetector detector;

    public MnnExecutorReleaseTask(AbstractRealTimeDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void run() {
        AbstractRealTimeDetector owner = detector;
        // Uses the same call as the destroy task; the inner detector must be non-null when run
        // executes.
        WalleServiceProxy.getInstance().destroyMNNCVExecutor(owner.detector.getDetectorName());
    }
}
