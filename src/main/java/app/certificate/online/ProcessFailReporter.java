/*
 * Reports the enhance cost with status "fail" and the captured stats map for any error received;
 * the throwable itself is ignored.
 */
package app.certificate.online;

import app.camera.stat.CertStats;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

public final class ProcessFailReporter implements Consumer<Throwable> {

    public final HashMap stats;

    public ProcessFailReporter(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final void accept(Throwable e) {
        CertStats.reportEnhanceCost("fail", stats);
    }
}
