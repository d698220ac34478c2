/*
 * Despite its name it logs nothing: it reports enhance cost as fail with the report map it was
 * built with and ignores the throwable.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

public final class FailReportLogger implements Consumer<Throwable> {
    public final HashMap reportParams;

    public FailReportLogger(final HashMap reportParams) {
        this.reportParams = reportParams;
    }

    @Override
    public void accept(final Throwable throwable) {
        CertStats.reportEnhanceCost("fail", reportParams);
    }
}
