/*
 * Defers an export. When run, it calls the handler's exportAfterPermission with the stored
 * session, callback and both flags, always passing true as the third argument.
 */
package app.certificate.online;

import com.alrivik.feature.study.main.export.ExportCallback;

public final class ExportRunnable implements Runnable {
    public final CertQuanoVelHandler task;
    public final BaseCertificateProcessor session;
    public final ExportCallback callback;
    public final boolean saveLocal;
    public final boolean quiet;

    public ExportRunnable(CertQuanoVelHandler task, BaseCertificateProcessor session, ExportCallback callback, boolean saveLocal, boolean quiet) {
        this.task = task;
        this.session = session;
        this.callback = callback;
        this.saveLocal = saveLocal;
        this.quiet = quiet;
    }

    @Override
    public final void run() {
        this.task.exportAfterPermission(this.session, this.callback, true, this.saveLocal, this.quiet);
    }
}
