/*
 * Turns a successful upload response into stat params. It parses the body as JSON and records
 * upload_status, upload_code, upload_msg and upload_time with upload_err "ok", then sends
 * cloud_save_upload_request. It marks the PatchTask PATCH_STATE_FINISHED_SUCCESS whatever status
 * the body carried.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.business.stat.StatAgent;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadSuccessReporter implements Runnable {
    public final UploadReportCallback handler;
    public final String responseBody;
    public final long startTime;

    public UploadSuccessReporter(UploadReportCallback handler, String responseBody, long startTime) {
        this.handler = handler;
        this.responseBody = responseBody;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        int status;
        // The value -1 means no code was read, and it stays that way unless the status is 200.
        int code = -1;
        String string;
        String responseString = responseBody;
        UploadReportCallback callback = handler;
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // optInt yields 0 when status is missing; for example, {"status":500} gives status
            // 500, code -1 and an empty message.
            status = jsonObject.optInt("status");
            if (status != 200) {
                string = "";
            } else {
                // With {"status":200,"code":0,"message":"ok"}, the params become upload_status
                // 200, upload_code 0 and upload_msg "ok"; a missing message reads as "".
                code = jsonObject.optInt("code");
                string = jsonObject.optString("message");
            }
        } catch (JSONException e) {
            status = -1;
            code = -1;
            // A body that isn't JSON records status and code as -1 with the parser's message,
            // which becomes "" below if it is null.
            string = e.getMessage();
        }
        String valueOf = String.valueOf(status);
        str = string != null ? string : str;
        ZenleViaPatchHandler.PatchTask patchTask = callback.handler;
        patchTask.putParam("upload_status", valueOf);
        patchTask.putParam("upload_code", String.valueOf(code));
        patchTask.putParam("upload_msg", str);
        patchTask.putParam("upload_time", String.valueOf(System.currentTimeMillis() - this.startTime));
        patchTask.putParam("upload_err", "ok");
        StatAgent.onEvent("cloud_save_upload_request", patchTask.getParams());
        ZenleViaPatchHandler.PatchTask.changeState(patchTask, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_SUCCESS);
    }
}
