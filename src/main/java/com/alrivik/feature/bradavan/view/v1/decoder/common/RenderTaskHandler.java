/*
 * Delivers a render task's completion on the thread whose looper this handler uses: message code
 * 10000, sent by RenderTask, makes the task's drawable report that decoding finished, and other
 * codes are ignored.
 */
package com.alrivik.feature.bradavan.view.v1.decoder.common;

import android.os.Handler;
import android.os.Message;

class RenderTaskHandler extends Handler {
    final RenderTask task;

    RenderTaskHandler(RenderTask renderTask) {
        this.task = renderTask;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 10000) {
            RenderTask renderTask = this.task;
            renderTask.drawable.notifyDecodeFinished();
            renderTask.getClass();
        }
    }
}
