/*
 * Error consumer for an Rx stream; it drops the error and reports the enhance cost as "fail" with
 * the stored map.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import java.util.HashMap;

public final class FailParamsConsumerB implements io.reactivex.functions.Consumer {
    public final HashMap params;

    public FailParamsConsumerB(HashMap params) {
        this.params = params;
    }

    @Override
    public final void accept(Object error) {
        CertStats.reportEnhanceCost("fail", this.params);
    }
}
