package app.certificate.online;

import app.camera.stat.CertStats;

import java.util.HashMap;

import ot1.g_2;

/**
 * Reports a failed enhance run with the shared params; the throwable itself is not recorded.
 */
public final class FailReportConsumer implements g_2<Throwable> {
    public final HashMap reportParams;

    public FailReportConsumer(final HashMap reportParams) {
        this.reportParams = reportParams;
    }

    @Override
    public void accept(final Throwable throwable) {
        CertStats.reportEnhanceCost("fail", reportParams);
    }
}
