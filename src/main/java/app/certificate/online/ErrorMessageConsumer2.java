/*
 * Rx error handler that stores the throwable's message under "msg" in the shared map and reports a
 * failed export with those params.
 */
package app.certificate.online;

import app.camera.stat.ExportStats;

import java.util.HashMap;

public final class ErrorMessageConsumer2 implements io.reactivex.functions.Consumer {

    public final HashMap params;

    public ErrorMessageConsumer2(HashMap map) {
        this.params = map;
    }

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        String msg = th.getMessage();
        params.put("msg", msg);
        ExportStats.reportResult(false, params);
    }
}
