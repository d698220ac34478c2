/*
 * Registers itself as an HTTP result listener when constructed and owns one DrcReporter; each
 * result either starts a stored-report upload run or turns off chaining.
 */
package app.report;

import app.http3.ResultCallback;
import net.jalvovia.HttpListenerRegistry;

public class ReportScheduler implements ResultCallback {
    private DrcReporter drcReporter;

    public ReportScheduler() {
        HttpListenerRegistry.getInstance().addListener(this);
        this.drcReporter = new DrcReporter();
    }

    @Override // app.http3.ResultCallback
    public void onResult(boolean success, boolean bindSuccess) {
        // Only a successful result with uploads enabled in UploadSettings starts a run; start()
        // does nothing if one is already active.
        if (UploadSettings.isEnabled() && success) {
            this.drcReporter.setEnabled(true);
            this.drcReporter.start();
        } else {
            this.drcReporter.setEnabled(false);
        }
    }
}
