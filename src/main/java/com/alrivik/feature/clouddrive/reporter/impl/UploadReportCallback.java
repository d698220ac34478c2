/*
 * Bridges an upload RequestCallback to the PatchTask. It keeps the request's startTime and posts
 * an UploadErrorReporter or an UploadSuccessReporter carrying it, so either reporter measures
 * upload_time from the same start, and the work runs from the posted task rather than inside the
 * callback.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.clouddrive.RequestCallback;

class UploadReportCallback extends RequestCallback {
    final ZenleViaPatchHandler.PatchTask handler;
    final long startTime;

    UploadReportCallback(ZenleViaPatchHandler.PatchTask handler, long startTime) {
        this.handler = handler;
        this.startTime = startTime;
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
        long start = startTime;
        ThreadManager.post(1, new UploadErrorReporter(this, errorCode, errorMessage, start));
    }

    @Override
    protected void onSuccess(String responseString) {
        long start = startTime;
        ThreadManager.post(1, new UploadSuccessReporter(this, responseString, start));
    }
}
