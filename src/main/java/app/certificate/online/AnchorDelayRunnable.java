package app.certificate.online;

import com.alrivik.feature.study.main.export.ExportCallback;

/**
 * Hands an export failure to the caller's callback; CertQuanoVelHandler posts it to the main thread
 * after reporting the error itself.
 */
public final class AnchorDelayRunnable implements Runnable {
    public final ExportCallback callback;
    public final int code;
    public final String msg;

    public AnchorDelayRunnable(ExportCallback callback, int code, String msg) {
        this.callback = callback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        this.callback.onError(this.code, this.msg);
    }
}
