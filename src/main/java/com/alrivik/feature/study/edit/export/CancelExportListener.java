/*
 * Reports a dialog-layer cancel to the export callback as error code 107 with the message "user
 * cancel". Nothing is reported when the callback is null.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class CancelExportListener implements BaseDialogLayer.CancelListener {
    public final ExportCallback exportCallback;

    public CancelExportListener(ExportCallback exportCallback) {
        this.exportCallback = exportCallback;
    }

    @Override
    public final void onCancel(BaseDialogLayer layer) {
        if (exportCallback != null) {
            exportCallback.onError(107, "user cancel");
        }
    }
}
