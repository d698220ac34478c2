package com.alrivik.feature.study.main.calvebex.edit;

import com.alrivik.feature.study.main.export.ExportCallback;

/**
 * Hands an export failure to the caller's callback; posted to the UI thread after the handler's
 * own error handling.
 */
public final class ExportErrorTask implements Runnable {
    public final ExportCallback callback;
    public final int code;
    public final String msg;

    public ExportErrorTask(ExportCallback exportCallback, int code, String msg) {
        this.callback = exportCallback;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public final void run() {
        // exportToCloud may be given no callback (it checks for null on its other path).
        if (callback != null) {
            callback.onError(code, msg);
        }
    }
}
