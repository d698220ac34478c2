/*
 * On any Rx error, reports the enhance cost as "fail" with the parameter map captured at
 * construction, ignoring the error value.
 */
package app.certificate.online;

import app.camera.stat.CertStats;

import java.util.HashMap;

public final class FailParamsConsumerC implements io.reactivex.functions.Consumer {
    public final HashMap params;

    public FailParamsConsumerC(HashMap params) {
        this.params = params;
    }

    @Override
    public final void accept(Object error) {
        CertStats.reportEnhanceCost("fail", this.params);
    }
}
