/*
 * Reports a failed add-asset step to the paint trace reporter with a fixed error text;
 * QuanoVelHandler passes it as the failure action when an export is added to upload.
 */
package com.alrivik.feature.study.main.paint;

import com.alrivik.feature.study.chat.PaintTraceReporter;

public final class ChatSaveFailRunnable implements Runnable {
    public final PaintTraceReporter reporter;

    public ChatSaveFailRunnable(PaintTraceReporter paintTraceReporter) {
        this.reporter = paintTraceReporter;
    }

    @Override
    public final void run() {
        this.reporter.reportAddAssetResult(false, "add asset error");
    }
}
