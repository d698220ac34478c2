/*
 * A Runnable that logs and then passes its service to AnswerAssistService.processImage.
 */
package com.alrivik.feature.answer;

import com.uc.sdk.ulog.ULog;

public final class CaptureRunnable implements Runnable {
    public final AnswerAssistService mService;

    public CaptureRunnable(AnswerAssistService service) {
        this.mService = service;
    }

    @Override
    public final void run() {
        ULog.i("AnswerAssistService", "doCapture: run");
        AnswerAssistService.processImage(this.mService);
    }
}
