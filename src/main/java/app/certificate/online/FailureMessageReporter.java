package app.certificate.online;

import app.camera.stat.ExportStats;

import java.util.HashMap;

import ot1.g_2;

/**
 * Adds the error message under msg and reports a failed export.
 */
public final class FailureMessageReporter implements g_2<Throwable> {
    public final HashMap reportParams;

    public FailureMessageReporter(final HashMap reportParams) {
        this.reportParams = reportParams;
    }

    @Override
    public void accept(final Throwable throwable) {

        reportParams.put("msg", throwable.getMessage());
        ExportStats.reportExportResult(false, reportParams);
    }
}
