/*
 * Forwards the captured message string to target.e() when run; the message is passed as given,
 * including null.
 */
package com.uc.webkit.impl;

public final class ErrorReportTask implements Runnable {
    public final QueuedWebViewClient target;
    public final String message;

    public ErrorReportTask(QueuedWebViewClient target, String message) {
        this.target = target;
        this.message = message;
    }

    @Override
    public final void run() {
        target.e(message);
    }
}
