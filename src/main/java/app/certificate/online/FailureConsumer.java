/*
 * Rx error handler that reports the enhance cost stat tagged "fail" with the shared params; the
 * throwable is not included.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import java.util.HashMap;

public final class FailureConsumer implements io.reactivex.functions.Consumer {

    public final HashMap params;

    public FailureConsumer(HashMap map) {
        this.params = map;
    }

    @Override
    public final void accept(Object error) {
        Throwable throwable = (Throwable) error;
        CertStats.reportEnhanceCost("fail", params);
    }
}
