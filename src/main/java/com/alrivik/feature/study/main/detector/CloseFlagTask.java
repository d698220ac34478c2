/*
 * Runnable that reports a "close" action for a detector and takes its success from an integer
 * flag.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.feature.study.main.duguang.WalleStats;

public final class CloseFlagTask implements Runnable {
    public final AbstractRealTimeDetector detector;
    public final int flag;

    public CloseFlagTask(AbstractRealTimeDetector detector, int flag) {
        this.detector = detector;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Any non-zero flag counts as success; for example 0 gives false, and 1 or -1 give true.
        WalleStats.reportAction(detector.detector.getDetectorName(), "close", flag != 0, null);
    }
}
