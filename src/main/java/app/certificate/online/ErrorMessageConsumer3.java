/*
 * On a pipeline error, stores the throwable's message under "msg" in the shared params map and
 * reports a failed result to ExportStats with that map.
 */
package app.certificate.online;

import app.camera.stat.ExportStats;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

public final class ErrorMessageConsumer3 implements Consumer {
    public final HashMap params;
    public ErrorMessageConsumer3(HashMap p) { params = p; }

    @Override
    public final void accept(Object o) {
        Throwable t = (Throwable) o;

        String msg = t.getMessage();
        HashMap p = params;

        p.put("msg", msg);
        ExportStats.reportResult(false, p);
    }
}
