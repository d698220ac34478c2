/*
 * Runnable that destroys the MNN CV executor registered under a detector's name.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.wama.WalleServiceProxy;

public final class MnnExecutorDestroyTask implements Runnable {
    public final AbstractRealTimeDetector detector;

    public MnnExecutorDestroyTask(AbstractRealTimeDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void run() {
        AbstractRealTimeDetector owner = detector;
        // The name is read when the task runs, so the inner detector must still be non-null then.
        WalleServiceProxy.getInstance().destroyMNNCVExecutor(owner.detector.getDetectorName());
    }
}
