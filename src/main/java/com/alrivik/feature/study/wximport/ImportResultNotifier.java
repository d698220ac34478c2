/*
 * Runnable that reports an import's outcome. On failure it shows a toast first, then passes the
 * success flag to the handler's callback if one is set.
 */
package com.alrivik.feature.study.wximport;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ImportResultNotifier implements Runnable {
    public final BaseWxImportHandler handler;
    public final boolean success;

    public ImportResultNotifier(BaseWxImportHandler baseWxImportHandler, boolean success) {
        this.handler = baseWxImportHandler;
        this.success = success;
    }

    @Override
    public final void run() {
        BaseWxImportHandler baseWxImportHandler = this.handler;
        boolean success = this.success;
        if (!success) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.BaseWxImportHandler_52dd7d2b), 0);
        }
        // The callback is read when the task runs, not when the notifier is built, so a callback
        // set in between still receives the result.
        BaseWxImportHandler.ImportCallback importCallback = baseWxImportHandler.callback;
        if (importCallback != null) {
            importCallback.onResult(success);
        }
    }
}
