/*
 * Runnable that reports a "close" action for a detector, with a success flag fixed at
 * construction.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.duguang.WalleStats;

public final class CloseDetectorTask implements Runnable {
    public final AbstractRealTimeDetector detector;
    public final boolean success;

    public CloseDetectorTask(AbstractRealTimeDetector detector, boolean success) {
        this.detector = detector;
        this.success = success;
    }

    @Override
    public final void run() {
        // The detector name is read when run is called, so the inner detector must still be
        // non-null then.
        WalleStats.reportAction(detector.detector.getDetectorName(), "close", success, null);
    }
}
