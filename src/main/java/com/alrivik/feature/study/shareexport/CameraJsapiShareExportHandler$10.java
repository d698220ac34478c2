/*
 * Counts finished page futures in a shared one-element array and keeps pushing back a delayed
 * cancel task until every expected future has reported in.
 */
package com.alrivik.feature.study.shareexport;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

class CameraJsapiShareExportHandler$10 implements Runnable {
    final int[] counter;
    final Runnable cancelTask;
    final int totalCount;
    final long timeoutMs;

    CameraJsapiShareExportHandler$10(CameraJsapiShareExportHandler handler, int[] iArr, Runnable runnable, int i, long j) {
        this.counter = iArr;
        this.cancelTask = runnable;
        this.totalCount = i;
        this.timeoutMs = j;
    }

    @Override
    public void run() {
        int[] iArr = this.counter;
        iArr[0] = iArr[0] + 1;
        Runnable runnable = this.cancelTask;
        ThreadManager.removeRunnable(runnable);
        // Example with totalCount 3: the first two completions repost the cancel after timeoutMs,
        // which restarts the wait. The third completion only removes it, so no cancel fires once
        // all are back.
        if (iArr[0] < this.totalCount) {
            ThreadManager.postDelayed(2, runnable, this.timeoutMs);
        } else {
            ULog.i("WholeOcrMgr", "all future back, no need post delay cancel msg");
        }
    }
}
