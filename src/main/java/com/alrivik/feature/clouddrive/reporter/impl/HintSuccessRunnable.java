/*
 * Runs the success path of a hint report. It parses the server response, writes the status, code,
 * message, elapsed time and an empty error tag onto the hint task, and moves the task to the
 * finished-with-success state. Once the probe info reports finished, it passes a successful
 * "resource_patch" result to VideoProbeStats.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.clouddrive.videoprobe.VideoProbeStats;

import org.json.JSONException;
import org.json.JSONObject;

public final class HintSuccessRunnable implements Runnable {
    public final HintReportCallback callback;
    public final String response;
    public final long startTime;
    public final ZenleViaDefines.ProbeInfo2 defines;
    public final ZenleViaDefines.ResourceInfo resultInfo;

    public HintSuccessRunnable(HintReportCallback callback, String response, long startTime, ZenleViaDefines.ProbeInfo2 defines, ZenleViaDefines.ResourceInfo resultInfo) {
        this.callback = callback;
        this.response = response;
        this.startTime = startTime;
        this.defines = defines;
        this.resultInfo = resultInfo;
    }

    @Override
    public final void run() {
        String response = this.response;
        HintReportCallback callback = this.callback;
        // -1 marks a value that was not read; code stays -1 unless the body's status is 200.
        int status = -1;
        int code = -1;
        String message = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optInt gives 0 for a missing key, so a body of {} ends with status 0, code -1 and an
            // empty message.
            status = jsonObject.optInt("status");
            if (status == 200) {
                code = jsonObject.optInt("code");
                message = jsonObject.optString("message");
            }
        } catch (JSONException e) {
            // If the JSON cannot be parsed, status and code stay -1 and the exception text becomes
            // the message.
            message = e.getMessage();
        }
        ZenleViaDefines.ProbeInfo2 defines;
        ZenleViaDefines.ResourceInfo resultInfo;
        ZenleViaHintHandler.HintTask hintTask = callback.hintHandler;
        hintTask.putParam("report_hint_v1_status", String.valueOf(status));
        hintTask.putParam("report_hint_v1_code", String.valueOf(code));
        // getMessage or optString may leave this null, hence the empty-string fallback.
        hintTask.putParam("report_hint_v1_msg", message == null ? "" : message);
        hintTask.putParam("report_hint_v1_time", String.valueOf(System.currentTimeMillis() - this.startTime));
        hintTask.putParam("report_hint_v1_err", "");
        hintTask.putParam("step", "report_resource_hint_success");
        ZenleViaHintHandler.HintTask.changeState(hintTask, ZenleViaHintHandler.UpdateState.UPDATE_STATE_UPDATE_FINISH_SUCCESS);
        if (!(defines = this.defines).isFinished()) return;
        // The success flag is true whenever the request itself returned, whatever status or code
        // the body carried.
        VideoProbeStats.reportReportResult(defines, "resource_patch", (resultInfo=this.resultInfo).getApolloDetectInfo(), true, code, message);
    }
}
