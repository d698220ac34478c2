/*
 * Turns a local detection error into a success value: the message (possibly null) is stored under
 * local_detect_error and TRUE is returned, so the stream carries on.
 */
package app.certificate.online;

import java.util.HashMap;

import io.reactivex.functions.Function;

public final
class LocalDetectErrorMapper2
        implements Function {

    public final HashMap stats;

    public LocalDetectErrorMapper2(HashMap statsParams) {
        this.stats = statsParams;
    }

    @Override
    public final Object apply(Object error) {
        Throwable ex = (Throwable) error;
        String msg = ex.getMessage();
        this.stats.put("local_detect_error", msg);
        return Boolean.TRUE;
    }
}
