/*
 * Handles the result of loading an executor during preload. It writes a log line, records a
 * preload stat with the duration, cid and extra value, and then tells the caller's preload
 * callback whether the module succeeded or failed. All fields are fixed at construction and are
 * read once in onLoaded.
 */
package com.uc.wamafeature;

import wamastat.WamaStatLogger;

import com.taobao.android.mnncv.MNNCVExecutor;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.callback.MNNCVPreloadCallback;

public final class PreloadCompletionCallback implements MnnCVExecutorWrapper.ExecutorLoadCallback {
    public final String moduleName;
    public final MNNCVPreloadCallback callback;
    public final long startTime;
    public final String cid;
    public final long extra;

    public PreloadCompletionCallback(String moduleName, MNNCVPreloadCallback callback, long startTime, String cid, long extra) {
        this.moduleName = moduleName;
        this.callback = callback;
        this.startTime = startTime;
        this.cid = cid;
        this.extra = extra;
    }

    @Override
    public final void onLoaded(boolean success, String message, MNNCVExecutor executor) {
        String moduleName = this.moduleName;
        String cid = this.cid;
        long extra = this.extra;
        ULog.i("EndSmartHelper", "get executor " + moduleName + ",result is " + success + "," + message);
        MNNCVPreloadCallback callback = this.callback;
        // With no caller callback, only the log line above is written and no stat is recorded.
        if (callback != null) {
            long endTime = System.currentTimeMillis();
            long startTime = this.startTime;
            // Success needs both the flag and a non-null executor. A true flag with a null
            // executor is treated as a failure and reported with the given message.
            if (success && executor != null) {
                WamaStatLogger.logPreloadResult(moduleName, cid, System.currentTimeMillis() - startTime, true, "", extra);
                ULog.i("EndSmartHelper", "preload " + moduleName + " success");
                callback.onPreloadSuccess(moduleName);
            } else {
                // Duration is endTime minus startTime; for example, a start of 1000 ms and an end
                // of 1450 ms logs 450.
                WamaStatLogger.logPreloadResult(moduleName, cid, endTime - startTime, false, message, extra);
                ULog.i("EndSmartHelper", "preload " + moduleName + " error, msg is " + message);
                callback.onPreloadFailed(moduleName);
            }
        }
    }
}
