/*
 * Records a failed upload request on the PatchTask reached through its UploadReportCallback, sends
 * the params as the cloud_save_upload_request stat event, then moves the task to
 * PATCH_STATE_FINISHED_ERROR. UploadSuccessReporter uses the same event name, so the upload_err
 * value "err_request_failed" is what tells the two apart.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.alrivik.business.stat.StatAgent;

public final class UploadErrorReporter implements Runnable {
    public final UploadReportCallback handler;
    public final int errorCode;
    public final String errorMessage;
    public final long startTime;

    public UploadErrorReporter(UploadReportCallback handler, int errorCode, String errorMessage, long startTime) {
        this.handler = handler;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        UploadReportCallback callback = handler;
        String string = String.valueOf(errorCode);
        ZenleViaPatchHandler.PatchTask patchTask = callback.handler;
        patchTask.putParam("upload_code", string);
        String str = errorMessage;
        // A null message is stored as an empty string, so upload_msg is still put on the task.
        if (str == null) {
            str = "";
        }
        patchTask.putParam("upload_msg", str);
        patchTask.putParam("upload_time", String.valueOf(System.currentTimeMillis() - this.startTime));
        patchTask.putParam("upload_err", "err_request_failed");
        StatAgent.onEvent("cloud_save_upload_request", patchTask.getParams());
        ZenleViaPatchHandler.PatchTask.changeState(patchTask, ZenleViaPatchHandler.PatchState.PATCH_STATE_FINISHED_ERROR);
    }
}
