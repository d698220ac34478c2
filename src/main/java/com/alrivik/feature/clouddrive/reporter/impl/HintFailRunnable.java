/*
 * Runs the failure path of a hint report request. It writes the error code, message, elapsed time
 * and a fixed error tag onto the callback's hint task, then moves that task to the
 * finished-with-error state. Only when the probe info reports finished does it pass a failed
 * "resource_patch" result to VideoProbeStats. HintReportCallback creates it in onError and posts
 * it through ThreadManager.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeStats;

public final class HintFailRunnable implements Runnable {
    public final HintReportCallback callback;
    public final int errorCode;
    public final String errorMessage;
    public final long startTime;
    public final ZenleViaDefines.ProbeInfo2 defines;
    public final ZenleViaDefines.ResourceInfo resultInfo;

    public HintFailRunnable(HintReportCallback callback, int errorCode, String errorMessage, long startTime, ZenleViaDefines.ProbeInfo2 defines, ZenleViaDefines.ResourceInfo resultInfo) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.startTime = startTime;
        this.defines = defines;
        this.resultInfo = resultInfo;
    }

    @Override
    public final void run() {
        int errorCode = this.errorCode;
        String errorMessage = this.errorMessage;
        HintReportCallback callback = this.callback;
        ZenleViaDefines.ProbeInfo2 defines;
        ZenleViaDefines.ResourceInfo resultInfo;
        ZenleViaHintHandler.HintTask hintTask = callback.hintHandler;
        hintTask.putParam("report_hint_v1_code", String.valueOf(errorCode));
        // A null message is stored as an empty string.
        hintTask.putParam("report_hint_v1_msg", errorMessage == null ? "" : errorMessage);
        // Elapsed milliseconds are measured when this job runs, not when the error arrived, so the
        // time spent waiting in the ThreadManager queue is included.
        hintTask.putParam("report_hint_v1_time", String.valueOf(System.currentTimeMillis() - this.startTime));
        hintTask.putParam("report_hint_v1_err", "err_request_failed");
        hintTask.putParam("step", "report_resource_hint_failed");
        ZenleViaHintHandler.HintTask.changeState(hintTask, ZenleViaHintHandler.UpdateState.UPDATE_STATE_UPDATE_FINISH_ERROR);
        // The hint task has already changed state at this point; only the stats report depends on
        // the probe info being finished.
        if (!(defines = this.defines).isFinished()) return;
        VideoProbeStats.reportReportResult(defines, "resource_patch", (resultInfo=this.resultInfo).getApolloDetectInfo(), false, errorCode, errorMessage);
    }
}
