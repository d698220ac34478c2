package com.alrivik.feature.answer;

import com.uc.sdk.ulog.ULog;

/**
 * Runs the image processing for the task's service when posted.
 */
public final class CaptureRunnable implements Runnable {
    public final AnswerAssistService.CaptureTask mTask;

    public CaptureRunnable(AnswerAssistService.CaptureTask task) {
        this.mTask = task;
    }

    @Override
    public final void run() {
        AnswerAssistService.CaptureTask captureTask = this.mTask;
        ULog.i("AnswerAssistService", "doCapture: run");
        AnswerAssistService.processImage(captureTask.mService);
    }
}
