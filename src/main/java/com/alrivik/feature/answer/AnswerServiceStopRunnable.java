/*
 * A Runnable that takes the service from the message handler and calls startCaptureOnly with that
 * service and the stored intent.
 */
package com.alrivik.feature.answer;

import android.content.Intent;

public final class AnswerServiceStopRunnable implements Runnable {
    public final AnswerAssistService.MessageHandler mHandler;
    public final Intent mIntent;

    public AnswerServiceStopRunnable(AnswerAssistService.MessageHandler handler, Intent intent) {
        this.mHandler = handler;
        this.mIntent = intent;
    }

    @Override
    public final void run() {
        // The service is read from the handler when run executes.
        AnswerAssistService.MessageHandler handler = this.mHandler;
        final AnswerAssistService service = handler.mService;
        service.startCaptureOnly(service, this.mIntent);
    }
}
