/*
 * Request callback for a hint report. It holds the hint task, start time, probe info and resource
 * info, and on either outcome wraps them in HintFailRunnable or HintSuccessRunnable and posts that
 * through ThreadManager, so results are handled there and not inside the network callback.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;

class HintReportCallback extends RequestCallback {
    /**
     * Both runnables reach the hint task through this field rather than holding it themselves.
     */
    final ZenleViaHintHandler.HintTask hintHandler;
    final ZenleViaDefines.ResourceInfo resultInfo;
    final long startTime;
    final ZenleViaDefines.ProbeInfo2 defines;

    HintReportCallback(ZenleViaHintHandler.HintTask hintHandler, long startTime, ZenleViaDefines.ProbeInfo2 defines, ZenleViaDefines.ResourceInfo result) {
        this.hintHandler = hintHandler;
        this.startTime = startTime;
        this.defines = defines;
        this.resultInfo = result;
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
        ThreadManager.post(1, new HintFailRunnable(this, errorCode, errorMessage, startTime, defines, resultInfo));
    }

    @Override
    protected void onSuccess(String response) {
        ThreadManager.post(1, new HintSuccessRunnable(this, response, startTime, defines, resultInfo));
    }

}
