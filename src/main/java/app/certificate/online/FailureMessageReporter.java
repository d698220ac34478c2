/*
 * On error, puts the throwable's message, which may be null, under msg in the given report map and
 * reports a failed export with it. The map is changed in place.
 */
package app.certificate.online;

import app.camera.stat.ExportStats;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

public final class FailureMessageReporter implements Consumer<Throwable> {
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
