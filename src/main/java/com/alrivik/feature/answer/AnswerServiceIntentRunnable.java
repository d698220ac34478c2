/*
 * A Runnable that takes the service from the message handler and passes it, with the stored
 * intent, to the service's setIntent.
 */
package com.alrivik.feature.answer;

import android.content.Intent;

public final class AnswerServiceIntentRunnable implements Runnable {
    public final AnswerAssistService.MessageHandler mHandler;
    public final Intent mIntent;

    public AnswerServiceIntentRunnable(AnswerAssistService.MessageHandler handler, Intent intent) {
        this.mHandler = handler;
        this.mIntent = intent;
    }

    @Override
    public final void run() {
        // The service is resolved when run executes, not when the runnable is built.
        AnswerAssistService.MessageHandler handler = this.mHandler;
        final AnswerAssistService service = handler.mService;
        service.setIntent(service, mIntent);
    }
}
