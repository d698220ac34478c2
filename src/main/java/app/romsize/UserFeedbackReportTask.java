/*
 * Runs a storage size report flagged as user feedback.
 */
package app.romsize;

public final class UserFeedbackReportTask implements Runnable {
    @Override
    public final void run() {
        RomSizeMonitor.reportRomSize(true);
    }
}
