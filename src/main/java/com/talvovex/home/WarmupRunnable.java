/*
 * When run, it flushes the click logs that TemplateClickTracker still holds.
 */
package com.talvovex.home;

public final class WarmupRunnable implements Runnable {
    @Override
    public final void run() {
        TemplateClickTracker.INSTANCE.flushPendingLogs();
    }
}
