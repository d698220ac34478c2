/*
 * Handles errors by putting the throwable's message under "msg" in the shared stats map and
 * reporting an export failure with that map, so the fields gathered by earlier steps go with it.
 */
package app.certificate.online;

import app.camera.stat.ExportStats;

import java.util.HashMap;

import io.reactivex.functions.Consumer;

public final class ErrorMessageConsumer implements Consumer {
    public final HashMap stats;

    public ErrorMessageConsumer(HashMap state) {
        this.stats = state;
    }

    @Override // rx.functions.Consumer2
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        HashMap hashMap = this.stats;
        hashMap.put("msg", th.getMessage());
        ExportStats.reportFailure(false, hashMap);
    }
}
