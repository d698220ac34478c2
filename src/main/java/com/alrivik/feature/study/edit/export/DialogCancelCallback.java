/*
 * Turns a cancelled dialog into an export failure: when the dialog layer reports a cancel, the
 * wrapped export callback gets error code 107 with the message "user cancel".
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class DialogCancelCallback implements BaseDialogLayer.CancelListener {
    public final ExportCallback callback;

    public DialogCancelCallback(ExportCallback exportCallback) {
        this.callback = exportCallback;
    }

    @Override
    public final void onCancel(BaseDialogLayer layer) {
        ExportCallback exportCallback = this.callback;
        // The callback may be null; then the cancel is ignored and nothing is reported.
        if (exportCallback != null) {
            exportCallback.onError(107, "user cancel");
        }
    }
}
