/*
 * Error consumer that reports a "fail" process result to CertStats with the shared stats map; the
 * error itself is ignored and nothing is rethrown.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

public final
class FailReportConsumerC
        implements Consumer {

    public final HashMap stats;

    public FailReportConsumerC(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final void accept(Object error) {
        Throwable err = (Throwable) error;
        CertStats.reportProcessResult("fail", this.stats);
    }
}
